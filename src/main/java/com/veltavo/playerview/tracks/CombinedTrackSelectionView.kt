/*
 * The popup reports dismissals, scrolls and selections as streams. Audio and caption lists are
 * filled separately, and each select call carries whether the user made the choice.
 */
package com.veltavo.playerview.tracks

import io.reactivex.Observable

/**
 * One popup that lists both audio and caption tracks.
 */
interface CombinedTrackSelectionView {
    val dismissEvents: Observable<Unit>
    val scrollStateEvents: Observable<Unit>
    val trackSelectedEvents: Observable<TrackViewModel>
    /**
     * Pairs each selected track with a flag, unlike trackSelectedEvents, which carries the track
     * alone.
     */
    val selectionEvents: Observable<Pair<TrackViewModel, Boolean>>
    fun setAudioTracks(tracks: List<TrackViewModel>)
    fun selectAudioTrack(track: TrackViewModel, isUserSelection: Boolean)
    fun setCaptionTracks(tracks: List<TrackViewModel>)
    fun selectTrack(track: TrackViewModel, isUserSelection: Boolean)
    fun show()
    fun dismiss()
}
