package com.veltavo.tracks

import com.veltavo.videoplayer.common.core.TrackChange
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Tracks one track type, switching between local ExoPlayer and cast sources.
 */
interface TrackManager : LanguageConfigurable {
    /**
     * Enables all the selected tracks
     */
    fun setEnabled(enabled: Boolean) {
    }

    /**
     * This [BehaviorSubject] returns the enabled status whenever a previously disabled/absent [MediaTrack2] is selected.
     *
     * @see [TrackManager.initialize]
     */
    val isEnabled: BehaviorSubject<TrackChange<Boolean>>

    /**
     * This [BehaviorSubject] returns the selected track whenever a new player manifest is loaded.
     *
     * Note: If the previous selected track is present it will return that track from the
     * manifest, otherwise it will return a best match track.
     *
     * @see [TrackManager.initialize]
     */
    val selectedTrackSubject: BehaviorSubject<TrackChange<MediaTrack2>>

    fun selectTrack(track: MediaTrack2, enabled: Boolean, isUserSelection: Boolean)

    /**
     * Only the first call takes effect until the manager is released.
     */
    fun initialize(useHlsManifestLabels: Boolean)

    val availableTracksSubject: BehaviorSubject<List<MediaTrack2>>

    fun setPreferAccessibility(prefer: Boolean)

    val selectedTrackObservable: Observable<TrackChange<MediaTrack2>>

    /**
     * LOCAL plays through ExoPlayer, CAST through the connected cast device.
     */
    enum class PlaybackMode {
        LOCAL, CAST;
    }
}
