/*
 * Creates track selection views for the player from the buttons registered in setViews. setViews
 * and all three factory properties must be set before any create call, or reading the lateinit
 * fields throws. Each create method returns null when its button is missing; otherwise it passes
 * the parent and the button, plus a localised title where needed, to its factory. The text toggle
 * and the text track both use the caption factory with the same title.
 */
package com.veltavo.playerview.tracks

import android.view.View
import android.view.ViewGroup
import com.veltavo.playerview.tracks.TrackSelectionViewFactory.CombinedTrackViewFactory
import com.veltavo.playerview.tracks.TrackSelectionViewFactory.TrackPopupFactory
import com.veltavo.videoplayer.R

internal class TrackSelectionViewProvider : TrackSelectionViewFactory {

    lateinit var audioTrackSelectionViewFactory: TrackPopupFactory
    lateinit var captionTrackSelectionViewFactory: TrackPopupFactory
    lateinit var combinedTrackSelectionViewFactory: CombinedTrackViewFactory

    /**
     * This is lateinit and is read by every create method, so setViews must run first.
     */
    private lateinit var parent: ViewGroup
    private var audioTrackButton: View? = null
    private var textTrackToggleButton: View? = null
    private var combinedTrackButton: View? = null
    private var textTrackButton: View? = null

    override fun setViews(parent: ViewGroup, audioTrackSelectionButton: View?, textTrackToggleButton: View?, combinedTrackSelectionButton: View?, textTrackSelectionButton: View?) {
        this.parent = parent
        this.audioTrackButton = audioTrackSelectionButton
        this.textTrackToggleButton = textTrackToggleButton
        this.combinedTrackButton = combinedTrackSelectionButton
        this.textTrackButton = textTrackSelectionButton
    }

    /**
     * Each call builds a new view; nothing is cached between calls.
     */
    override fun createTextToggle(): TrackSelectionView? = textTrackToggleButton?.let {
        captionTrackSelectionViewFactory.create(it.context.getString(R.string.caption_lang_title), parent, it)
    }

    override fun createCombinedTrack(): CombinedTrackSelectionView? = combinedTrackButton?.let {
        combinedTrackSelectionViewFactory.create(parent, it)
    }

    override fun createAudioTrack(): TrackSelectionView? = audioTrackButton?.let {
        audioTrackSelectionViewFactory.create(it.context.getString(R.string.audio_lang_title), parent, it)
    }

    override fun createTextTrack(): TrackSelectionView? = textTrackButton?.let {
        captionTrackSelectionViewFactory.create(it.context.getString(R.string.caption_lang_title), parent, it)
    }
}
