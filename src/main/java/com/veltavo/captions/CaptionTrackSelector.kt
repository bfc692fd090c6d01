/*
 * Drives caption track choice for both the local ExoPlayer and a cast receiver on top of
 * BaseTrackManager. It supplies the track and selection streams from the player controller and the
 * cast controls, and routes a selection either to the local track selector or to the cast session.
 * Selecting a track also records the cast preferred subtitle language and the caption manager's
 * enabled flag before handing on to the base class, so both stay in step with the selection.
 */
package com.veltavo.captions

import com.veltavo.cast.CastControls
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.player.cast.data.CastTrack
import com.veltavo.tracks.BaseTrackManager
import com.veltavo.tracks.ExoPlayerTrackSelector
import com.veltavo.tracks.MediaTrack2
import com.veltavo.tracks.TrackMapper
import com.veltavo.tracks.TrackSelectionPolicy
import com.veltavo.utils.CaptionManagerWrapper
import com.veltavo.videoplayer.common.core.TrackChange
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import io.reactivex.Observable

class CaptionTrackSelector internal constructor(
    private val exoPlayerWrapper: ExoPlayerController,
    private val castManager: CastControls,
    private val exoPlayerTrackSelector: ExoPlayerTrackSelector,
    private val captionManagerWrapper: CaptionManagerWrapper,
    trackSelector: TrackSelectionPolicy,
    trackHelper: TrackMapper
) : BaseTrackManager(
    MediaTrack2.TrackType.CAPTION,
    castManager,
    trackSelector,
    exoPlayerTrackSelector,
    trackHelper
) {

    override fun getCastTracksObservable(): Observable<List<CastTrack>> = castManager.subtitleTracks

    override fun getCastSelectedTrackObservable(): Observable<CastTrack> = castManager.selectedSubtitleTrack

    override fun getExoPlayerTracksObservable(): Observable<TrackGroupArray> = exoPlayerWrapper.getTrackGroupEvents()

    override fun getExoPlayerSelectedTrackObservable(): Observable<TrackSelectionArray> = exoPlayerWrapper.getTrackSelectionEvents()

    override fun selectTrack(track: MediaTrack2, enabled: Boolean, isUserSelection: Boolean) {
        // A disabled selection clears the cast preferred subtitle language to null rather than
        // keeping the track's code.
        castManager.setPreferredSubtitleLanguage(if (enabled) track.languageCode else null)
        captionManagerWrapper.setEnabled(enabled)
        super.selectTrack(track, enabled, isUserSelection)
    }

    override fun selectLocalTrack(track: MediaTrack2, enabled: Boolean) {
        exoPlayerTrackSelector.setCaptionTrack(track.languageCode, track.hasAccessibilityFeatures)
        exoPlayerTrackSelector.setEnabled(enabled)
    }

    override fun selectCastTrack(track: MediaTrack2, enabled: Boolean) {
        // Disabling sends a null language code in place of the track's code, while the
        // accessibility flag is passed either way.
        castManager.setSubtitleTrack(if (enabled) track.languageCode else null, track.hasAccessibilityFeatures)
    }

    override fun initialize(useHlsManifestLabels: Boolean) {
        if (isInitialized()) return

        super.initialize(useHlsManifestLabels)
        // The enabled stream starts from the caption manager's stored flag, and the early return
        // above means this seeding happens only on the first call.
        isEnabled.onNext(TrackChange(captionManagerWrapper.isEnabled(), false))
    }

    override fun setEnabled(enabled: Boolean) {
        captionManagerWrapper.setEnabled(enabled)
        isEnabled.onNext(TrackChange(enabled, false))
    }
}
