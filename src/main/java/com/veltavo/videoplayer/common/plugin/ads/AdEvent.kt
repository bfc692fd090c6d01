package com.veltavo.videoplayer.common.plugin.ads

/**
 * Different type of ad events triggered by the ad plugins. Each type holds relevant information that could be
 * provided with these events.
 *
 * @param eventData Optional relevant data
 */
sealed class AdEvent(
    val eventData: AdBreakData? = null
) {
    /**
     * An event without data.
     * Using [eventData] of this event **should** return null
     */
    object EmptyAdEvent : AdEvent()

    /**
     * An idle event without data.
     */
    object IdleAdEvent : AdEvent()

    /**
     * Event is sent by the player when an ad starts to play
     * If any data is applicable or able to be retrieved, it will be available in [eventData]
     */
    data class AdStart(
        val data: AdBreakData = AdBreakData.AdBreakInfo2.EmptyAdInfo
    ) : AdEvent(data)

    /**
     * Event is sent by the player when an ad is complete
     * If any data is applicable or able to be retrieved, it will be available in [eventData]
     */
    data class AdComplete(
        val data: AdBreakData = AdBreakData.AdBreakInfo2.EmptyAdInfo
    ) : AdEvent(data)

    /**
     * Event is sent by the player when an ad is paused
     * If any data is applicable or able to be retrieved, it will be available in [eventData]
     */
    data class AdPause(
        val data: AdBreakData = AdBreakData.AdBreakInfo2.EmptyAdInfo
    ) : AdEvent(data)

    /**
     * Event is sent by the player when an ad resumes
     * If any data is applicable or able to be retrieved, it will be available in [eventData]
     */
    data class AdResume(
        val data: AdBreakData = AdBreakData.AdBreakInfo2.EmptyAdInfo
    ) : AdEvent(data)

    /**
     * Event is sent by the player when an ad is clicked
     * If any data is applicable or able to be retrieved, it will be available in [eventData]
     */
    data class AdClicked(
        val data: AdBreakData = AdBreakData.AdBreakInfo2.EmptyAdInfo
    ) : AdEvent(data)

    /**
     * Event is sent by the player when a full set of ads starts to play
     * If any data is applicable or able to be retrieved, it will be available in [eventData]
     */
    data class AdRollStart(
        val data: AdBreakData = AdBreakData.AdBreakInfo2.EmptyAdInfo
    ) : AdEvent(data)

    /**
     * Event is sent by the player when a full set of ads is complete
     * If any data is applicable or able to be retrieved, it will be available in [eventData]
     */
    data class AdRollEnd(
        val data: AdBreakData = AdBreakData.AdBreakInfo2.EmptyAdInfo
    ) : AdEvent(data)

    /**
     * Event carrying custom pause ad data in [creative]
     */
    data class PauseAdDataEvent internal constructor(
        val creative: String
    ) : AdEvent()

    /**
     * Returns true if this event's [eventData] is an [AdBreakData.AdBreakInfo2.AdMetadata] marked as interactive
     */
    @Suppress("unused")
    val isInteractive: Boolean get() = (eventData as? AdBreakData.AdBreakInfo2.AdMetadata)?.isInteractiveAd ?: false

    /**
     * Returns true if this event's [eventData] is non-null or if this event is a [EmptyAdEvent] type
     */
    @Suppress("unused")
    val hasEventData: Boolean
        get() = eventData != null || this is EmptyAdEvent
}
