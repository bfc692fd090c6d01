/*
 * Writes audio and caption track details into the debug info store while the debug view is
 * visible. start listens to the view manager's debug state. When the view is visible,
 * enableTracking subscribes to three streams: the available-track lists from both managers, the
 * audio selection, and the caption selection paired with the caption enabled flag. When the view
 * is hidden, it clears those subscriptions. Each value is turned into text and tracked under a
 * fixed key per stream.
 */
package com.veltavo.debugoverlay.tracking

import com.veltavo.debugoverlay.DebugInfoTracker
import com.veltavo.debugoverlay.DebugOverlayConfig
import com.veltavo.debugoverlay.PlayerDebugViewManager
import com.veltavo.tracks.MediaTrack2
import com.veltavo.tracks.TrackManager
import com.veltavo.videoplayer.common.core.TrackChange
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

internal class TrackDebugTracker(
    private val audioTrackManager: TrackManager,
    private val captionTrackManager: TrackManager,
    private val extraDebugInfoHelper: DebugInfoTracker,
    private val playerDebugViewManager: PlayerDebugViewManager
) : DebugTracker {

    private val configDisposables = CompositeDisposable()
    private val trackDisposables = CompositeDisposable()

    private fun isEnableState(config: DebugOverlayConfig): Boolean {
        return config is DebugOverlayConfig.DebugVisibilityState
    }

    private fun isNotEmpty(list: List<Any?>): Boolean {
        return list.isNotEmpty()
    }

    /**
     * Used by combineLatest to pair the latest caption selection with the latest caption enabled
     * flag.
     */
    private fun combineTrackState(track: TrackChange<MediaTrack2>, isEnabled: TrackChange<Boolean>): SelectedTrack {
        return SelectedTrack(track.value, isEnabled.value)
    }

    override fun start() {
        configDisposables.addAll(
            playerDebugViewManager.observeDebugState()
                .filter { isEnableState(it) }
                .subscribe { onDebugConfigChanged(it) }
        )
    }

    private fun onDebugConfigChanged(debugOverlayConfig: DebugOverlayConfig) {
        val enable = (debugOverlayConfig as DebugOverlayConfig.DebugVisibilityState).visible
        enableTracking(enable)
    }

    private fun enableTracking(debugViewEnabled: Boolean) {
        if (debugViewEnabled) {
            // Audio and caption lists share one stream and one handler, which tells them apart by
            // their first track.
            val captionAvailableDisposable = captionTrackManager.availableTracksSubject
                .mergeWith(audioTrackManager.availableTracksSubject)
                .filter(::isNotEmpty)
                .subscribe(::logAvailableTracks)
            val audioSelectedTrackDisposable = audioTrackManager.selectedTrackSubject
                .subscribe(::logSelectedAudioTrack)
            // combineLatest emits nothing until both the selection and the enabled flag have
            // produced a value. After that it emits again whenever either changes, so turning
            // captions off is logged even if the selection stays the same.
            val captionSelectedTrackDisposable = Observable.combineLatest(
                captionTrackManager.selectedTrackSubject,
                captionTrackManager.isEnabled,
                BiFunction<TrackChange<MediaTrack2>, TrackChange<Boolean>, SelectedTrack> { track, isEnabled ->
                    combineTrackState(track, isEnabled)
                }
            ).subscribe(::logSelectedCaptionTrack)
            // These are kept apart from configDisposables so that hiding the view stops only these
            // three streams.
            trackDisposables.addAll(
                captionAvailableDisposable,
                audioSelectedTrackDisposable,
                captionSelectedTrackDisposable
            )
        } else {
            trackDisposables.clear()
        }
    }

    /**
     * Selections that are not AudioTrack instances are not logged.
     */
    private fun logSelectedAudioTrack(track: TrackChange<MediaTrack2>) {
        if (track.value is MediaTrack2.AudioTrack) {
            extraDebugInfoHelper.track("SelectedAudioTrack", DebugInfo.TextInfo(track.toString()))
        }
    }

    /**
     * Only CaptionTrack selections are logged, and a disabled caption is recorded as "Caption is
     * disabled" in place of the track text.
     */
    private fun logSelectedCaptionTrack(selectedTrack: SelectedTrack) {
        if (selectedTrack.track is MediaTrack2.CaptionTrack) {
            val track = if (selectedTrack.enabled) {
                selectedTrack.track.toString()
            } else {
                "Caption is disabled"
            }
            extraDebugInfoHelper.track("SelectedCaptionTrack", DebugInfo.TextInfo(track))
        }
    }

    private fun logAvailableTracks(tracks: List<MediaTrack2>) {
        if (tracks.isEmpty().not()) {
            // The list kind is taken from its first track
            val name = when (tracks.first()) {
                is MediaTrack2.AudioTrack -> "AvailableAudios"
                else -> "AvailableCaptions"
            }
            // Each track is written as "(languageName, languageCode), ". For example, tracks
            // English/en and French/fr give "(English, en), (French, fr), ", keeping the trailing
            // separator.
            val sb = StringBuilder()
            tracks.forEach { track ->
                sb.append(String.format("(%s, %s), ", track.languageName, track.languageCode))
            }
            extraDebugInfoHelper.track(name, DebugInfo.TextInfo(sb.toString()))
        }
    }

    /**
     * Stops both the visibility listener and any active track subscriptions.
     */
    override fun release() {
        configDisposables.clear()
        trackDisposables.clear()
    }
}
