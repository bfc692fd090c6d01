// Stand-in for the IAB OM SDK partner build (not served): the media events of an ad session.
package com.iab.omid.library.discovery2.adsession.media

import com.iab.omid.library.discovery2.adsession.AdSession
import com.iab.omid.library.discovery2.adsession.recordMediaEvent

enum class Position { PREROLL, MIDROLL, POSTROLL, STANDALONE }

enum class PlayerState { NORMAL, FULLSCREEN }

enum class InteractionType { CLICK }

class VastProperties private constructor(val isSkippable: Boolean, val isAutoPlay: Boolean, val position: Position) {
    companion object {
        @JvmStatic
        fun createVastPropertiesForNonSkippableMedia(isAutoPlay: Boolean, position: Position) =
            VastProperties(false, isAutoPlay, position)
    }
}

class MediaEvents private constructor(private val adSession: AdSession) {
    private fun record(event: String) = adSession.recordMediaEvent(event)

    /**
     * Takes any duration and volume, unlike the OM SDK, whose start throws
     * IllegalArgumentException for a duration not above zero or a volume outside 0 to 1, as its
     * volumeChange does for volume.
     */
    fun start(duration: Float, mediaPlayerVolume: Float) = record("start:$duration:$mediaPlayerVolume")

    fun volumeChange(mediaPlayerVolume: Float) = record("volumeChange:$mediaPlayerVolume")

    fun adUserInteraction(interactionType: InteractionType) = record("adUserInteraction:$interactionType")

    fun playerStateChanged(playerState: PlayerState) = record("playerStateChanged:$playerState")

    /** Buffering finished. */
    fun b() = record("bufferFinish")

    /** Buffering started. */
    fun c() = record("bufferStart")

    /** The ad completed. */
    fun d() = record("complete")

    /** First quartile reached. */
    fun h() = record("firstQuartile")

    /** Midpoint reached. */
    fun i() = record("midpoint")

    /** Paused. */
    fun j() = record("pause")

    /** Resumed. */
    fun l() = record("resume")

    /** Skipped. */
    fun m() = record("skipped")

    /** Third quartile reached. */
    fun o() = record("thirdQuartile")

    companion object {
        @JvmStatic
        fun createMediaEvents(adSession: AdSession) = MediaEvents(adSession)
    }
}
