package com.veltavo.audio

import com.veltavo.cast.CastControls
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.player.cast.data.CastTrack
import com.veltavo.tracks.BaseTrackManager
import com.veltavo.tracks.ExoPlayerTrackSelector
import com.veltavo.tracks.MediaTrack2
import com.veltavo.tracks.MediaTrack2.TrackType
import com.veltavo.tracks.TrackMapper
import com.veltavo.tracks.TrackSelectionPolicy
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

/**
 * Controls track selection for audio tracks.
 *
 * @param exoPlayerWrapper The ExoPlayer wrapper.
 * @param castManager The Cast Manager.
 * @param exoPlayerTrackSelector The track selector for ExoPlayer.
 * @param trackSelector The track selection policy to use to select a response when multiple are
 *  available.
 * @param trackHelper The TrackHelper to use for track validation and conversion.
 */
public class AudioTrackController internal constructor(
    private val exoPlayerWrapper: ExoPlayerController,
    private val castManager: CastControls,
    private val exoPlayerTrackSelector: ExoPlayerTrackSelector,
    trackSelector: TrackSelectionPolicy,
    trackHelper: TrackMapper,
) : BaseTrackManager(
    TrackType.AUDIO,
    castManager,
    trackSelector,
    exoPlayerTrackSelector,
    trackHelper
) {

    /**
     * Selecting audio on cast goes through the receiver's audio-track call; enabled is ignored.
     */
    override fun selectCastTrack(track: MediaTrack2, enabled: Boolean) {
        castManager.setAudioTrack(track.languageCode, track.hasAccessibilityFeatures)
    }

    /**
     * Locally the track is selected by language and accessibility; enabled is ignored.
     */
    override fun selectLocalTrack(track: MediaTrack2, enabled: Boolean) {
        exoPlayerTrackSelector.setAudioTrack(track.languageCode, track.hasAccessibilityFeatures)
    }

    /**
     * The cast selection is taken from the cast session's selected subtitle track.
     */
    override fun getCastSelectedTrackObservable(): io.reactivex.Observable<CastTrack> {
        return castManager.selectedSubtitleTrack
    }

    override fun getCastTracksObservable(): io.reactivex.Observable<List<CastTrack>> {
        return castManager.audioTracks
    }

    override fun getExoPlayerSelectedTrackObservable(): io.reactivex.Observable<TrackSelectionArray> {
        return exoPlayerWrapper.getTrackSelectionEvents()
    }

    override fun getExoPlayerTracksObservable(): io.reactivex.Observable<TrackGroupArray> {
        return exoPlayerWrapper.getTrackGroupEvents()
    }

    /**
     * Cast is told the language before the base class does its own selection, so cast is updated
     * even when the base class selects locally.
     */
    override fun selectTrack(track: MediaTrack2, enabled: Boolean, isUserSelection: Boolean) {
        castManager.setPreferredAudioLanguage(track.languageCode)
        super.selectTrack(track, enabled, isUserSelection)
    }
}
