/*
 * Implements the cast controls as no-ops for when casting is disabled. Every track stream
 * completes empty, position is 0, connection and playing report false, and the playback and track
 * controls do nothing. Cast event streams still come from the wrapped observer by delegation. The
 * preferred audio language set here is the one preferredAudioLanguage returns.
 */
package com.veltavo.cast

import androidx.fragment.app.FragmentActivity
import androidx.mediarouter.app.MediaRouteButton
import com.veltavo.player.cast.data.CastConnectionMetadata
import com.veltavo.player.cast.data.CastTrack
import io.reactivex.Observable

internal class NoOpCastSessionManager(private val castEventObserver: CastEventObserver) : CastControls,
    CastEventObserver by castEventObserver {

    /**
     * Observable.empty completes at once without items, so track subscribers see no tracks rather
     * than waiting.
     */
    override val audioTracks: Observable<List<CastTrack>>
        get() = Observable.empty()

    override val subtitleTracks: Observable<List<CastTrack>>
        get() = Observable.empty()

    override val selectedSubtitleTrack: Observable<CastTrack>
        get() = Observable.empty()

    override val selectedAudioTrack: Observable<CastTrack>
        get() = Observable.empty()

    override val positionMs: Long
        get() = 0

    private var preferredTextLanguage: String? = null
    private var preferredAudioTrack: String? = null

    /**
     * Returns whatever setPreferredAudioLanguage last stored, or null before any call.
     */
    override val preferredAudioLanguage: String?
        get() = preferredAudioTrack

    override fun stopCasting() {
        // With cast disabled, we cannot connect or stop casting, do nothing.
    }

    override fun attachActivity(activity: FragmentActivity) {
    }

    override fun setConnectionMetadata(castConnectionMetadata: CastConnectionMetadata) {
    }

    override fun setPreferredSubtitleLanguage(language: String?) {
        preferredTextLanguage = language
    }

    override fun isConnected(): Boolean {
        return false
    }

    override fun resume() {
    }

    override fun seekTo(positionMs: Long) {
    }

    override fun pause() {
    }

    override fun isPlaying(): Boolean {
        return false
    }

    override fun setPreferredAudioLanguage(language: String) {
        preferredAudioTrack = language
    }

    override fun attachCastButton(customCastButton: MediaRouteButton) {}
    /**
     * Subtitle and audio track choices are dropped, so nothing keeps them beyond the preferred
     * languages stored above.
     */
    override fun setSubtitleTrack(languageCode: String?, hasAccessibilityFeatures: Boolean) {}
    override fun setAudioTrack(languageCode: String, hasAccessibilityFeatures: Boolean) {}
}
