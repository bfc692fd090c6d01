/*
 * One call takes all four optional buttons and their parent. There is one nullable create method
 * per view kind, and two nested factories build popups over a given button.
 */
package com.veltavo.playerview.tracks

import android.view.View
import android.view.ViewGroup

/**
 * Takes the controls' track buttons and builds the selection view of each one that is present.
 */
interface TrackSelectionViewFactory {
    fun setViews(
        parent: ViewGroup,
        audioTrackSelectionButton: View?,
        textTrackToggleButton: View?,
        combinedTrackSelectionButton: View?,
        textTrackSelectionButton: View?
    )

    fun createTextToggle(): TrackSelectionView?
    fun createCombinedTrack(): CombinedTrackSelectionView?
    fun createAudioTrack(): TrackSelectionView?
    fun createTextTrack(): TrackSelectionView?

    interface TrackPopupFactory {
        // The single-list popup takes a title. The combined view's factory below takes only a
        // parent and a button.
        fun create(title: String, parent: ViewGroup, button: View): TrackSelectionView
    }

    interface CombinedTrackViewFactory {
        fun create(parent: ViewGroup, button: View): CombinedTrackSelectionView
    }
}
