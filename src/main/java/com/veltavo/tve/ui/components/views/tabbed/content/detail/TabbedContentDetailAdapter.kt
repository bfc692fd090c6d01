package com.veltavo.tve.ui.components.views.tabbed.content.detail

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.veltavo.tve.eventmanager.componenteventtriggers.ImpressionEventTrigger
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.tabbed.content.TabbedItemsAdapter
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Adapter for the Tabbed Content Detail List items.
 *
 * @param lifecycleOwner Optional lifecycleOwner must be provided if the components are expected to handle lifecycle events (e.g. removing Observer when detached)
 * @param playingVideoItemIndex Optional LiveData of the currently playing item.
 * @param displayShowTitle Optional flag to display showName
 */
internal class TabbedContentDetailAdapter(
    lifecycleOwner: LifecycleOwner?,
    val playingVideoItemIndex: LiveData<Int>?,
    val displayShowTitle: Boolean = false,
) : TabbedItemsAdapter<TabbedContentDetailAdapter.TabbedContentDetailViewHolder>(lifecycleOwner), KoinComponent {

    class TabbedContentDetailViewHolder(val widget: TabbedContentDetailWidget) : TabbedItemsAdapter.ItemViewHolder(widget) {
        override fun bind(model: ListVideoModel) {
            widget.bind(model)
        }

        /**
         * Set the list position of the widget.
         */
        fun bindPosition(position: Int) {
            widget.listPosition = position
        }
    }

    /**
     * Injected lazily through Koin on first use.
     */
    private val impressionTracker: ImpressionEventTrigger by inject()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabbedContentDetailViewHolder {
        // Each holder gets its own PlayingObservers and tracker, all reading the same
        // playingVideoItemIndex, so each widget keeps its own listPosition.
        return TabbedContentDetailViewHolder(
            TabbedContentDetailWidget(
                context = parent.context,
                lifecycleOwner = lifecycleOwner,
                playingObservers = TabbedContentDetailWidget.PlayingObservers(
                    playingVideoItemIndex = playingVideoItemIndex,
                ),
                displayShowTitle = displayShowTitle,
                callBackHandler = getKoin().get(),
                onItemClickListener = itemClickListener,
            ).apply {
                // Full width, height from content.
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The row itself takes no focus; with FOCUS_AFTER_DESCENDANTS its children are
                // offered focus first.
                isFocusable = false
                descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            },
        )
    }

    override fun onBindViewHolder(holder: TabbedContentDetailViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Every item in this adapter must be a ListVideoModel; any other type throws
        // ClassCastException here.
        val model = itemsList[position] as ListVideoModel
        // The position is set on each bind, so recycled holders track their new row.
        holder.bindPosition(position)
        // Fires on every bind, including when a recycled holder is rebound.
        impressionTracker.triggerListVideoImpression(videoModel = model)
    }
}
