/*
 * Shows a list of ListItemModel entries as cards in a RecyclerView and routes their impressions
 * and clicks. getItemViewType picks a layout resource from the shared template, and that id is
 * also the view type that onCreateViewHolder inflates. onBindViewHolder then hands each item, both
 * listeners and the injected impression trigger to ContentGridViewHolder.bind. The holder reports
 * impressions and wires clicks according to the card view's class. template, itemClickListener and
 * cardItemClickListener are lateinit, so they must be set before the adapter creates or binds any
 * view.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.ahcgo.R
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.tve.eventmanager.componenteventtriggers.ImpressionEventTrigger
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridType
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListLinkModel
import com.veltavo.tve.ui.components.models.ListShowModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.contentgrid.cards.BindableCard
import com.veltavo.tve.ui.components.views.contentgrid.cards.ImpressionCardView
import com.veltavo.tve.ui.components.views.contentgrid.cards.NetworkCircleWidget
import org.koin.core.KoinComponent
import org.koin.core.inject

internal class ContentGridAdapter : RecyclerView.Adapter<ContentGridAdapter.ContentGridViewHolder>(), KoinComponent {

    /**
     * Injected once through Koin and passed to every holder on each bind.
     */
    private val eventTriggers: ImpressionEventTrigger by inject()

    lateinit var itemClickListener: ItemClickListener
    lateinit var cardItemClickListener: CardItemClickListener
    var items: List<ListItemModel> = emptyList()
    /**
     * Read on every getItemViewType call, so one value applies to all positions.
     */
    lateinit var template: ContentGridType

    /**
     * Example: with DETAIL and four items, position 0 gets the header layout and positions 1 to 3
     * get the plain detail layout. Every other template ignores the position.
     */
    override fun getItemViewType(position: Int): Int {
        return when (template) {
            ContentGridType.STANDARD, ContentGridType.STANDARD_PRIMARY -> R.layout.component_standard
            ContentGridType.POSTER_PRIMARY -> R.layout.component_poster_primary
            ContentGridType.POSTER_SECONDARY -> R.layout.component_poster_secondary
            ContentGridType.DETAIL -> {
                if (position == 0) {
                    R.layout.component_card_detail_list_with_header
                } else {
                    R.layout.component_card_detail_list
                }
            }
            ContentGridType.CIRCLE -> R.layout.component_network_circle
            ContentGridType.POSTER_SECONDARY_FAVORITE -> R.layout.component_poster_secondary_favorite
            ContentGridType.DETAIL_FAVORITE, ContentGridType.STANDARD_SECONDARY -> R.layout.component_detail_favorite
            else -> {
                R.layout.empty_layout
            }
        }
    }

    /**
     * cardView is the inflated layout root, and its runtime class decides how binding, impressions
     * and clicks work.
     */
    class ContentGridViewHolder(private val cardView: View) : RecyclerView.ViewHolder(cardView) {

        fun bind(
            listItem: ListItemModel,
            itemClickListener: ItemClickListener?,
            cardItemClickListener: CardItemClickListener?,
            impressionTracker: ImpressionEventTrigger
        ) {

            // Circle widgets report their impression immediately on bind with the default
            // horizontal flag. ImpressionCardView gets a callback instead, which the card runs
            // when it decides to.
            if (cardView is NetworkCircleWidget) {
                cardView.bind(listItem)
                trackImpression(listItem, impressionTracker)
            } else if (cardView is ImpressionCardView) {
                cardView.bind(listItem)
                // The callback passes isHorizontal as true only for cards that are not
                // BindableCard.
                cardView.impressionEventToTrigger = {
                    trackImpression(
                        listItem,
                        impressionTracker,
                        cardView !is BindableCard
                    )
                }
            } else {
                // Any layout root that is neither of these two card types stops binding with this
                // exception.
                throw UnsupportedCardViewException()
            }
            // A BindableCard gets only itemClickListener and handles its own clicks. Other cards
            // route taps through handleItemClick, which can also use cardItemClickListener.
            if (cardView is BindableCard) {
                cardView.bindItem(listItem, itemClickListener)
            } else {
                cardView.setOnClickListener {
                    handleItemClick(listItem, itemClickListener, cardItemClickListener)
                }
            }
        }

        /**
         * Checks run in order: fallback video first, then the my-list path, then a plain click by
         * id. Example: a fallback ListVideoModel whose path is "/my-list" still goes to
         * onFallbackItemClick. A null listener makes the click do nothing.
         */
        private fun handleItemClick(
            listItem: ListItemModel,
            itemClickListener: ItemClickListener?,
            cardItemClickListener: CardItemClickListener?
        ) {
            val isFallbackItem = (listItem as? ListVideoModel)?.isFallbackItem ?: false
            val isFavoriteItem = listItem.path == MODULE_PATH_MY_LIST
            when {
                isFallbackItem -> {
                    cardItemClickListener?.onFallbackItemClick(listItem as ListVideoModel)
                }
                isFavoriteItem -> {
                    // The position is read when the tap happens, not when the item was bound.
                    cardItemClickListener?.onMyListItemClick(listItem, absoluteAdapterPosition)
                }
                else -> itemClickListener?.onItemClick(listItem.id)
            }
        }

        /**
         * Items that are not video, show or link models send no impression.
         */
        private fun trackImpression(
            listItem: ListItemModel,
            impressionTracker: ImpressionEventTrigger,
            isHorizontal: Boolean = true
        ) {
            when {
                listItem is ListVideoModel -> {
                    impressionTracker.triggerListVideoImpression(listItem, isHorizontal)
                }
                listItem is ListShowModel -> {
                    impressionTracker.triggerListShowImpression(listItem, isHorizontal)
                }
                listItem is ListLinkModel -> {
                    // allowRemoval decides which event a link model sends: a link impression when
                    // true, a playlist impression otherwise.
                    if (listItem.allowRemoval) {
                        impressionTracker.triggerLinkImpression(listItem)
                    } else {
                        impressionTracker.triggerListPlayListImpression(listItem)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ContentGridViewHolder, position: Int) {
        holder.bind(items[position], itemClickListener, cardItemClickListener, eventTriggers)
    }

    override fun getItemCount(): Int = items.size

    /**
     * attachToRoot is false because the RecyclerView attaches the holder's view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentGridViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(
            viewType,
            parent,
            false
        )

        return ContentGridViewHolder(view)
    }

    companion object {
        private const val MODULE_PATH_MY_LIST = "/my-list"
    }
}
