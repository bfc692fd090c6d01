package com.veltavo.playerview.tracks

import io.reactivex.Observable

/**
 * One track list (audio or captions) anchored to its button.
 */
interface TrackSelectionView {
    fun observeTrackSelection(): Observable<TrackViewModel>
    fun observeDismiss(): Observable<Unit>
    fun observeScrollState(): Observable<Unit>
    fun setTracks(tracks: List<TrackViewModel>)
    fun selectTrack(track: TrackViewModel)
    fun setChecked(checked: Boolean)
    fun showButton()
    fun hideButton()
    fun show()
    fun dismiss()
}
