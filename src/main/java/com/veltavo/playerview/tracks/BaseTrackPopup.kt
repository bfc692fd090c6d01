/*
 * Base for popups that let the user pick a track from a list. It holds three subjects that
 * subclasses expose: one for dismissal, one for clicked tracks and one for show events. It also
 * creates the popup window on first use from the factory, the parent and the subclass's content
 * view. Its nested adapter and view holder draw each track and mark the selected one. Tapping a
 * row first emits that track on trackSubject and then stores it as the selection, which redraws
 * the list.
 */
package com.veltavo.playerview.tracks

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.playerview.utils.PlayerPopupWindowFactory
import com.veltavo.utils.ScrollStateTracker
import com.veltavo.videoplayer.R
import io.reactivex.subjects.PublishSubject

internal abstract class BaseTrackPopup<T : BaseTrackPopup.BaseTrackViewHolder> (parent: ViewGroup, popupWindowFactory: PlayerPopupWindowFactory) {

    abstract val contentView: View

    protected val scrollListener: ScrollStateTracker = ScrollStateTracker()

    protected val dismissSubject: PublishSubject<Unit> = PublishSubject.create()
    protected val trackSubject: PublishSubject<TrackViewModel> = PublishSubject.create()
    protected val showSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * This is lazy because contentView is set in the subclass body, which runs after this base
     * constructor; the window must not be touched before the subclass has finished initialising.
     */
    open val popupWindow: PopupWindow by lazy {
        popupWindowFactory.create(parent, contentView)
    }


    abstract class BaseTrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    abstract inner class BaseTrackAdapter<VH : BaseTrackViewHolder> : RecyclerView.Adapter<VH>() {

        /**
         * Because the adapter is an inner class, it can forward every click straight into the
         * enclosing popup's trackSubject.
         */
        val onTrackClick: (TrackViewModel) -> Unit = { trackSubject.onNext(it) }

        var tracks: List<TrackViewModel> = emptyList()
            set(value) {
                field = value
                // Any new list, even an equal one, redraws every row.
                notifyDataSetChanged()
            }

        var selectedTrack: TrackViewModel? = null
            set(value) {
                // Data-class equality compares id, label and the accessibility flag, so setting
                // the same track again skips the redraw.
                if (field != value) {
                    field = value
                    notifyDataSetChanged()
                }
            }

        override fun getItemCount(): Int = tracks.size


        /**
         * This matches by id only and returns -1 when nothing is selected or the id is absent; for
         * example, with tracks with ids "a", "b", "c" and selected id "b", it gives 1.
         */
        val indexOfSelectedTrack: Int
            get() = tracks.indexOfFirst { it.id == selectedTrack?.id }
    }

    class TrackViewHolder(itemView: View) : BaseTrackViewHolder(itemView) {
        private val trackNameView: TextView = itemView.findViewById(R.id.track_name)
        private val selectedIconView: View = itemView.findViewById<ImageView>(R.id.track_selected)
        private val containerView: View = itemView.findViewById<ConstraintLayout>(R.id.track_item_container)

        fun bind(item: TrackViewModel, selectedItem: TrackViewModel?, onClick: (TrackViewModel) -> Unit) {
            trackNameView.text = item.label
            // This uses full equality, so a track with the selected id but a different label is
            // not marked here, even though indexOfSelectedTrack would find it.
            selectedIconView.isVisible = (item == selectedItem)

            trackNameView.setTypeface(null, if (item == selectedItem) Typeface.BOLD else Typeface.NORMAL)
            containerView.setOnClickListener { onClick(item) }
        }
    }

    inner class TrackAdapter : BaseTrackAdapter<TrackViewHolder>() {
        /**
         * The click is emitted before the selection is stored, so observers still get a tap on the
         * track that is already selected; the setter then redraws only if the selection changed.
         */
        override fun onBindViewHolder(holder: TrackViewHolder, position: Int) = holder.bind(tracks[position], selectedTrack) {
            onTrackClick(it)
            selectedTrack = it
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TrackViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.view_track_item, parent, false)
        )
    }
}
