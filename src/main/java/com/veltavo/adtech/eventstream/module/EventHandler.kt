package com.veltavo.adtech.eventstream.module

import com.veltavo.adtech.eventstream.models.AdBeaconEvent
import com.veltavo.adtech.eventstream.models.AdBreakBeaconEvent
import com.veltavo.adtech.eventstream.models.AdBreakEvent
import com.veltavo.adtech.eventstream.models.AdEvent
import com.veltavo.adtech.eventstream.models.ChapterEvent
import com.veltavo.adtech.eventstream.models.ErrorEvent
import com.veltavo.adtech.eventstream.models.PlaybackEvent
import com.veltavo.adtech.eventstream.models.TrickPlayEventData
import com.veltavo.adtech.eventstream.models.VideoPlayerEvent

/**
 * Handler for events
 */
interface EventHandler {

    /**
     * Called when an ad event occurs
     *
     * @param data [AdEvent]
     */
    fun onStreamEvent(data: AdEvent)

    /**
     * Called when a chapter event occurs
     *
     * @param data [ChapterEvent]
     */
    fun onContentEvent(data: ChapterEvent)

    /**
     * Called when an ad break event occurs
     *
     * @param data [AdBreakEvent]
     */
    fun onAdEvent(data: AdBreakEvent)

    /**
     * Called when a player event occurs
     *
     * @param data [PlaybackEvent]
     */
    fun onPlayerEvent(data: PlaybackEvent)

    /**
     * Called when an ad beacon event occurs
     *
     * @param data [AdBeaconEvent]
     */
    fun onAdStateEvent(data: AdBeaconEvent)

    /**
     * Called when a video player event occurs
     *
     * @param data [VideoPlayerEvent]
     */
    fun onChapterEvent(data: VideoPlayerEvent)

    /**
     * Called when an ad break beacon event occurs
     *
     * @param data [AdBreakBeaconEvent]
     */
    fun onAdBreakEvent(data: AdBreakBeaconEvent)

    /**
     * Called when an error has been raised
     *
     * @param data [ErrorEvent]
     */
    fun onErrorEvent(data: ErrorEvent)

    /**
     * Called when a trick play event occurs
     *
     * @param data [TrickPlayEventData]
     */
    fun onTrickPlayEvent(data: TrickPlayEventData)
}
