/*
 * Declares how callers watch the available and selected Cast audio tracks and request an audio
 * track by language.
 */
package com.veltavo.player.cast.audio

import com.veltavo.player.cast.data.CastTrack
import io.reactivex.Observable

interface AudioTrackSource {

    fun observeTracks2(): Observable<List<CastTrack>>

    fun observeSelectedTrack2(): Observable<CastTrack>

    fun selectAudioTrack(languageCode: String, hasAccessibilityFeatures: Boolean)
}
