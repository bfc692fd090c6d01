/*
 * Declares the cast-control contract. On top of the CastEventObserver streams, it adds playback
 * commands, audio and subtitle language selection, attachment of a MediaRouteButton and a
 * FragmentActivity, and Rx Observables of the available and selected tracks.
 */
package com.veltavo.cast

import androidx.fragment.app.FragmentActivity
import androidx.mediarouter.app.MediaRouteButton
import com.veltavo.player.cast.data.CastConnectionMetadata
import com.veltavo.player.cast.data.CastTrack
import io.reactivex.Observable

interface CastControls : CastEventObserver {

    val preferredAudioLanguage: String?

    val positionMs: Long

    val audioTracks: Observable<List<CastTrack>>

    val subtitleTracks: Observable<List<CastTrack>>

    val selectedSubtitleTrack: Observable<CastTrack>

    val selectedAudioTrack: Observable<CastTrack>

    fun stopCasting()

    fun attachCastButton(customCastButton: MediaRouteButton)

    fun attachActivity(activity: FragmentActivity)

    fun isConnected(): Boolean

    fun setConnectionMetadata(castConnectionMetadata: CastConnectionMetadata)

    fun setPreferredSubtitleLanguage(language: String?)

    fun isPlaying(): Boolean

    fun pause()

    fun resume()

    fun seekTo(positionMs: Long)

    fun setAudioTrack(languageCode: String, hasAccessibilityFeatures: Boolean)

    /**
     * Unlike setAudioTrack, this accepts a null language code.
     */
    fun setSubtitleTrack(languageCode: String?, hasAccessibilityFeatures: Boolean)

    fun setPreferredAudioLanguage(language: String)
}
