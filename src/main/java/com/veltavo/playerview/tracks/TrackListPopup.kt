/*
 * Shows a titled list of tracks in a popup anchored below a button, and serves as a
 * TrackSelectionView. Construction inflates the header with the title, then sets up the list with
 * the shared adapter, a divider and the scroll tracker. Callers push data through setTracks and
 * selectTrack, and listen for selections, dismissals and scrolling. show() works out the offset,
 * registers the dismiss listener and opens the popup. dismiss() removes that listener before
 * closing, so only dismissals that happen while the popup is open by other means reach
 * dismissSubject.
 */
package com.veltavo.playerview.tracks

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.playerview.tracks.TrackSelectionViewFactory.TrackPopupFactory
import com.veltavo.playerview.utils.DefaultPopupWindowFactory
import com.veltavo.playerview.utils.PlayerPopupWindowFactory
import com.veltavo.playerview.utils.PopupPositioner
import com.veltavo.utils.SmoothScrollLayoutManager
import com.veltavo.videoplayer.R
import io.reactivex.Observable

internal class TrackListPopup(val title: String, parent: ViewGroup, button: View, popupWindowFactory: PlayerPopupWindowFactory? = null) :
    BaseTrackPopup<BaseTrackPopup.TrackViewHolder>(parent, popupWindowFactory ?: DefaultPopupWindowFactory()), TrackSelectionView {

    private val anchorView = button

    /**
     * This must be set before recyclerView, which reads it, and before popupWindow's first use;
     * the declaration order here provides both.
     */
    override val contentView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.view_track_header, null)
        .also {
            it.findViewById<TextView>(R.id.track_header).setText(title)
        }

    private val adapter: TrackAdapter = TrackAdapter()

    private val recyclerView: RecyclerView = contentView.findViewById<RecyclerView>(R.id.track_recycler).also {
        it.layoutManager = SmoothScrollLayoutManager(it.context)
        it.adapter = adapter
        it.addItemDecoration(DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL).apply {
            ContextCompat.getDrawable(it.context, R.drawable.divider)?.let { drawable -> setDrawable(drawable) }
        })
        it.addOnScrollListener(scrollListener)
    }

    /**
     * This is lazy, so the popup window is created on the first show() rather than at
     * construction.
     */
    private val offsetHelper: PopupPositioner by lazy { PopupPositioner(anchorView, popupWindow) }

    override fun observeTrackSelection(): Observable<TrackViewModel> = trackSubject
    override fun observeDismiss(): Observable<Unit> = dismissSubject
    /**
     * The scroll-state value is dropped; observers learn only that scrolling happened.
     */
    override fun observeScrollState(): Observable<Unit> = scrollListener.observeScrollState().map { Unit }

    override fun setTracks(tracks: List<TrackViewModel>) {
        adapter.tracks = tracks
    }

    override fun dismiss() {
        popupWindow.apply {
            // The listener is cleared first, so this dismissal does not emit on dismissSubject.
            setOnDismissListener(null)
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun showButton() {
        anchorView.visibility = View.VISIBLE
    }

    override fun hideButton() {
        anchorView.visibility = View.GONE
    }

    override fun selectTrack(track: TrackViewModel) {
        adapter.selectedTrack = track
    }

    /**
     * Only a ToggleButton anchor shows a checked state; other anchor views ignore this call.
     */
    override fun setChecked(checked: Boolean) {
        (anchorView as? ToggleButton)?.isChecked = checked
    }

    override fun show() {
        // The positioner's offsets are negated, so they are subtracted from the anchor's position.
        val offset = offsetHelper.calculatePosition()
        with(popupWindow) {
            // The listener is set again on every show because dismiss() removes it.
            setOnDismissListener {
                dismissSubject.onNext(Unit)
            }
            showAsDropDown(
                anchorView,
                -offset.horizontalOffset,
                -offset.verticalOffset,
                Gravity.BOTTOM
            )
            scrollToEnd()
        }
    }

    private fun scrollToEnd() {
        // This jumps to the last row at once. The posted block runs after layout and then
        // smooth-scrolls back to the selection; for example, with 10 tracks and the selection at
        // 3, the list jumps to 9 and then animates to 3.
        recyclerView.scrollToPosition(adapter.itemCount - 1)

        recyclerView.post {
            val index = adapter.indexOfSelectedTrack
            // When nothing is selected (index -1), the list stays at the end.
            if (index >= 0) recyclerView.smoothScrollToPosition(index)
        }
    }

    /**
     * No window factory is passed here, so the popup falls back to DefaultPopupWindowFactory.
     */
    object DefaultTrackPopupFactory : TrackPopupFactory {
        override fun create(title: String, parent: ViewGroup, button: View): TrackSelectionView {
            return TrackListPopup(title, parent, button)
        }
    }
}
