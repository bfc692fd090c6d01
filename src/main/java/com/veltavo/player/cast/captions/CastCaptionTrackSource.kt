/*
 * Adapts the shared Cast track manager to text tracks. It keeps only text-type tracks and maps
 * each one to a CastTrack flagged when it carries captions. A selection request matches only when
 * both the language and that caption flag agree. Its streams and selection are inherited from the
 * base class.
 */
package com.veltavo.player.cast.captions

import com.veltavo.player.cast.CastSessionCoordinator
import com.veltavo.player.cast.data.CastTrack
import com.veltavo.player.cast.receiver.RemotePlayerStatusHandler
import com.veltavo.player.cast.utils.BaseCastTrackManager
import com.veltavo.player.cast.utils.SchedulerProvider
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.SessionManager
import io.reactivex.Observable

internal class CastCaptionTrackSource(
    sessionManager: SessionManager,
    statusHandler: RemotePlayerStatusHandler,
    castEventsCoordinator: CastSessionCoordinator,
    schedulerProvider: SchedulerProvider
) : BaseCastTrackManager(
    sessionManager,
    castEventsCoordinator,
    statusHandler,
    schedulerProvider
), CaptionTrackSource {

    /**
     * The flag uses the same test as matchesTrack, so passing an emitted track's flag back to
     * selectCaptionTrack finds that same kind of track again.
     */
    override fun toCastTrack(track: MediaTrack) = CastTrack(
        languageCode = track.language ?: CastTrack.EMPTY_LANGUAGE_CODE,
        languageName = track.name ?: formatLanguageName(track.language ?: CastTrack.EMPTY_LANGUAGE_CODE),
        hasAccessibilityFeatures = isCaptionTrack(track)
    )

    /**
     * Any one of four signals makes a track count as captions: the captions subtype, a CEA-608 or
     * CEA-708 content type compared ignoring case, or a caption role. Null roles count as false.
     * For example, a text/vtt track with the subtitles subtype and no roles is not a caption
     * track.
     */
    fun isCaptionTrack(track: MediaTrack) = track.subtype == MediaTrack.SUBTYPE_CAPTIONS ||
            track.contentType.equals("application/cea-608", true) ||
            track.contentType.equals("application/cea-708", true) ||
            track.roles?.contains("caption") == true

    override fun isSupportedTrack(track: MediaTrack): Boolean {
        return track.type == MediaTrack.TYPE_TEXT
    }

    /**
     * An English caption track and an English plain subtitle track are told apart here. A request
     * with true picks only the caption track, and a request with false picks only the plain one.
     */
    override fun matchesTrack(
        track: MediaTrack,
        languageCode: String,
        hasAccessibilityFeatures: Boolean
    ) = track.language == languageCode && hasAccessibilityFeatures == isCaptionTrack(track)

    override fun selectCaptionTrack(languageCode: String, hasAccessibilityFeatures: Boolean) {
        selectTrackWhenReady(languageCode, hasAccessibilityFeatures)
    }

    override fun observeTracks(): Observable<List<CastTrack>> =
        tracksSubject.distinctUntilChanged()

    override fun observeSelectedTrack(): Observable<CastTrack> =
        selectedTrackSubject.distinctUntilChanged()
}
