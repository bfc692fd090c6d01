package com.veltavo.tve.ui.components.views.tabbed.links

import android.view.View
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import org.koin.core.KoinComponent
import org.koin.core.inject

internal class LinksPresenter(
    view: View,
    private val itemClickListener: ComponentRenderer.ItemSelectionListener?
) : ComponentViewHolder(view), KoinComponent {
    private lateinit var componentRenderer: ComponentRenderer
    val eventTrigger: ComponentClickTrigger by inject()
    private var links: List<CollectionItem> = listOf()
    /**
     * -1 means nothing has been selected yet, which lets the first selection be told apart from
     * later ones.
     */
    private var selectedIndex = -1

    override fun bind(componentRenderer: ComponentRenderer) {
        this.componentRenderer = componentRenderer
        val linksView = itemView as LinksView
        // Items without a link are dropped for the view, so indexes from the view are used
        // on the same filtered list.
        links = componentRenderer.visibleItems.filter { it.link != null }
        linksView.bind(
            listOf(
                LinksView.LinksComponentModel(
                    links.mapNotNull { it.link }
                )
            )
        )
    }

    fun selectItem(index: Int) {
        // The initial selection is not reported as a link event
        if (selectedIndex != -1) {
            notifyLinkEvent(index)
        }

        selectedIndex = index
        itemClickListener?.onItemSelected(componentRenderer, componentRenderer.visibleItems.indexOf(links[index]))
    }

    /**
     * Position indexes the visible items that have a link, so it must be within their bounds.
     */
    fun notifyLinkEvent(position: Int) {
        eventTrigger.triggerClickEvent(
            links[position],
            position,
            componentRenderer,
            links[position].link?.title ?: "",
            false
        )
    }
}
