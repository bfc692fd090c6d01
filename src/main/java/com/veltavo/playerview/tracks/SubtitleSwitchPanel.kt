/*
 * Shows a dropdown panel anchored to a button, holding a subtitle on/off switch above a list of
 * subtitle tracks. Switch changes feed showSubject, and the list and its selection live in
 * listAdapter; both sit on the popup machinery inherited from BaseTrackPopup. show() asks
 * PopupPositioner for offsets relative to the button, opens the window and scrolls the list so the
 * selected track can be seen. dismiss() clears the listener first, so only dismissals by the user
 * emit on observeDismiss.
 */
package com.veltavo.playerview.tracks

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.playerview.utils.DefaultPopupWindowFactory
import com.veltavo.playerview.utils.PopupPositioner
import com.veltavo.utils.SmoothScrollLayoutManager
import com.veltavo.videoplayer.R
import io.reactivex.Observable

internal class SubtitleSwitchPanel(val title: String,
                                   private val parentView: ViewGroup,
                                   private val button: View) : BaseTrackPopup<BaseTrackPopup.TrackViewHolder>(parentView, DefaultPopupWindowFactory()), TrackPanel {
    object SubtitleSwitchPanelFactory : TrackSelectionViewFactory.TrackPopupFactory {
        override fun create(title: String, parent: ViewGroup, button: View) = SubtitleSwitchPanel(title, parent, button)
    }

    override fun observeScrollState(): Observable<Unit> = scrollListener.observeScrollState()
            .map { Unit }

    override fun observeDismiss(): Observable<Unit> = dismissSubject

    /**
     * Inflated with a null parent, so the layout's root layout parameters are not applied until
     * the popup window hosts the view.
     */
    private val panelView: View = LayoutInflater.from(parentView.context)
            .inflate(R.layout.v2_dt_subtitle_switch_layout, null)
            .apply {
                findViewById<Switch>(R.id.subtitleSwitch).text = title
                // Android fires this listener whenever the checked state actually changes, so the
                // setChecked calls made in code also emit on observeSwitchState.
                findViewById<Switch>(R.id.subtitleSwitch).setOnCheckedChangeListener { _, isChecked ->
                    showSubject.onNext(isChecked)
                }
            }
    /**
     * Lazy, so the positioner is created with the popup window on first show instead of during
     * construction.
     */
    private val controller: PopupPositioner by lazy {
        PopupPositioner(button, popupWindow)
    }
    override val contentView
        get() = panelView
    val listAdapter = TrackAdapter()
    private val recyclerView = panelView.findViewById<RecyclerView>(R.id.subtitleRecycler).apply {
        layoutManager = SmoothScrollLayoutManager(context)
        adapter = listAdapter
        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply { ContextCompat.getDrawable(context, R.drawable.v2_dt_divider)?.let { setDrawable(it) } })
        addOnScrollListener(scrollListener)
    }

    private fun scrollToEnd() {
        // The list first jumps to the last row, and then, once the next layout pass has run,
        // smoothly scrolls back to the selected row; an index of -1 means nothing is selected, so
        // the list stays at the end.
        recyclerView.scrollToPosition(listAdapter.itemCount - 1)
        recyclerView.post(Runnable {
            val i: Int = listAdapter.indexOfSelectedTrack
            if (i >= 0) {
                recyclerView.smoothScrollToPosition(i)
            }
        })
    }

    override fun setTracks(tracks: List<TrackViewModel>) {
        listAdapter.tracks = tracks
    }

    override fun showButton() {
        button.visibility = View.VISIBLE
    }

    override fun hideButton() {
        button.visibility = View.GONE
    }

    override fun observeSwitchState(): Observable<Boolean> {
        return showSubject
    }

    override fun setChecked(checked: Boolean) {
        (button as? ToggleButton)?.isChecked = checked
        setSwitchChecked(checked)
    }

    fun setSwitchChecked(checked: Boolean) {
        panelView.findViewById<Switch>(R.id.subtitleSwitch).isChecked = checked
    }

    override fun selectTrack(track: TrackViewModel) {
        listAdapter.selectedTrack = track
    }

    override fun observeTrackSelection(): Observable<TrackViewModel> {
        return trackSubject
    }

    override fun show() {
        controller.calculatePosition().run {
            popupWindow.run {
                setOnDismissListener { dismissSubject.onNext(Unit) }
                // The positioner's offsets are negated before they are passed in, and scrolling
                // starts only after the window is showing.
                showAsDropDown(button, -horizontalOffset, -verticalOffset,
                        Gravity.BOTTOM)
                scrollToEnd()
            }
        }
    }

    override fun dismiss() {
        popupWindow.run {
            setOnDismissListener(null)
            if (isShowing) {
                dismiss()
            }
        }
    }

}
