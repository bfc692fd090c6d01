/*
 * Declares how callers watch the available and selected Cast text tracks and request one by
 * language and caption flag.
 */
package com.veltavo.player.cast.captions

import com.veltavo.player.cast.data.CastTrack
import io.reactivex.Observable

interface CaptionTrackSource {

    fun observeTracks(): Observable<List<CastTrack>>

    fun observeSelectedTrack(): Observable<CastTrack>

    fun selectCaptionTrack(languageCode: String, hasAccessibilityFeatures: Boolean)
}
