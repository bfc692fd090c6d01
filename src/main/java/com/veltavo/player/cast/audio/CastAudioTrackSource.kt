/*
 * Adapts the shared Cast track manager to audio. It keeps only audio-type media tracks, turns each
 * one into a CastTrack and matches selection requests by language alone. Its track streams come
 * from the base class subjects, and selection is passed to the base class selectTrackWhenReady.
 */
package com.veltavo.player.cast.audio

import com.veltavo.player.cast.CastSessionCoordinator
import com.veltavo.player.cast.data.CastTrack
import com.veltavo.player.cast.receiver.RemotePlayerStatusHandler
import com.veltavo.player.cast.utils.BaseCastTrackManager
import com.veltavo.player.cast.utils.SchedulerProvider
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.SessionManager
import io.reactivex.Observable

internal class CastAudioTrackSource(
    sessionManager: SessionManager,
    statusHandler: RemotePlayerStatusHandler,
    castEventsCoordinator: CastSessionCoordinator,
    schedulerProvider: SchedulerProvider
) : BaseCastTrackManager(
    sessionManager,
    castEventsCoordinator,
    statusHandler,
    schedulerProvider
), AudioTrackSource {

    /**
     * A missing language falls back to EMPTY_LANGUAGE_CODE, and a missing name is built from that
     * same code by formatLanguageName.
     */
    override fun toCastTrack(track: MediaTrack) = CastTrack(
        languageCode = track.language ?: CastTrack.EMPTY_LANGUAGE_CODE,
        languageName = track.name ?: formatLanguageName(track.language ?: CastTrack.EMPTY_LANGUAGE_CODE)
    )

    override fun isSupportedTrack(track: MediaTrack): Boolean = track.type == MediaTrack.TYPE_AUDIO

    /**
     * The accessibility flag is ignored, so any audio track whose language equals the code
     * matches, and a track with a null language matches no code.
     */
    override fun matchesTrack(
        track: MediaTrack,
        languageCode: String,
        hasAccessibilityFeatures: Boolean
    ) = track.language == languageCode

    /**
     * distinctUntilChanged drops repeated equal emissions, so subscribers see only real changes to
     * the list or the selection.
     */
    override fun observeTracks2(): Observable<List<CastTrack>> =
        tracksSubject.distinctUntilChanged()

    override fun observeSelectedTrack2(): Observable<CastTrack> =
        selectedTrackSubject.distinctUntilChanged()

    override fun selectAudioTrack(languageCode: String, hasAccessibilityFeatures: Boolean) {
        selectTrackWhenReady(languageCode, hasAccessibilityFeatures)
    }
}
