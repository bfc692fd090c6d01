/*
 * Builds one renderer for a links component that starts in the loading state. When the page
 * metadata marks the network selector hidden, the renderer shows an empty placeholder view.
 * Otherwise it wraps a LinksView in a LinksPresenter and keeps that presenter in linksBinder.
 * Clicks on a link go through linksClickListener, which sets the shared ContentGridComponent flag
 * and asks the stored presenter to select the clicked index, so the presenter has to exist before
 * a click arrives.
 */
package com.veltavo.tve.ui.components.factories.tabbed.links

import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.ui.components.views.OnItemClickListener
import com.veltavo.tve.ui.components.views.contentgrid.ContentGridComponent
import com.veltavo.tve.ui.components.views.tabbed.links.LinksEmptyView
import com.veltavo.tve.ui.components.views.tabbed.links.LinksPlaceholderViewHolder
import com.veltavo.tve.ui.components.views.tabbed.links.LinksPresenter
import com.veltavo.tve.ui.components.views.tabbed.links.LinksView
import com.veltavo.tve.utils.HoldingPageHelper

class LinksTemplate(templateId: String) : BaseTemplate(templateId, listOf(ParcelableState.LoadingState)) {
    private val linksClickListener = object : OnItemClickListener<Int> {
        override fun onItemClick(itemModel: Int, itemIndex: Int) {
            // The item model is passed through, but only the index drives the selection.
            selectLink(itemModel, itemIndex)
        }

        fun selectLink(itemModel: Int, itemIndex: Int) {
            // The flag is a static field set before selectItem, so it is already true while the
            // selection is handled.
            ContentGridComponent.isSelectedByClickOrSwipe = true
            linksBinder.selectItem(itemIndex)
        }
    }
    private lateinit var linksBinder: LinksPresenter

    override fun createComponents(): List<ComponentRenderer> {
        return listOf(
            object : ComponentRenderer(this) {
                override fun hasSameItems(componentRenderer: ComponentRenderer): Boolean {
                    return hasSameItemKeys(componentRenderer)
                }

                override fun createViewHolder(arguments: Arguments): ComponentViewHolder {
                    return if (HoldingPageHelper.isNetworkSelectorHidden(metadataMap)) {
                        LinksPlaceholderViewHolder(LinksEmptyView(arguments.context))
                    } else {
                        // The presenter is kept because the click listener needs it, and each new
                        // view holder replaces the one stored before.
                        linksBinder = LinksPresenter(
                            LinksView(arguments, arguments.context, null, 0, linksClickListener),
                            arguments.itemClickListener
                        )
                        linksBinder
                    }
                }
            }
        )
    }
}
