/*
 * Defines the player's internal event types as a sealed hierarchy, so a when over PlayerEvent can
 * match each kind of event. Most subclasses have internal constructors, so only code in this
 * module creates them while other code reads them. PlayerEventData holds mutable, nullable fields
 * that a producer fills one by one after construction, and ErrorEventData and ProgressEventData
 * extend it.
 */
package com.veltavo.videoplayer.common.core

import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.MediaPosition

/**
 * Common sealed class for internal player events
 */
sealed class PlayerEvent {
    data class VideoRendererFormat internal constructor(
        val frameRate: Float,
        val bitRate: Int,
        val resFormat: String,
        val width: Int,
        val height: Int,
        val codec: String
    ) : PlayerEvent()

    data class VideoPositionUpdated internal constructor(
        val mediaPosition: MediaPosition
    ) : PlayerEvent()

    data class MediaItemLoaded internal constructor(val mediaItem: MediaItem) : PlayerEvent()

    data class VideoFramesDropped internal constructor(val count: Int, val elapsedMs: Long) : PlayerEvent()

    open class PlayerEventData internal constructor() : PlayerEvent() {
        var contentId: String? = null
        var playerName: String? = null
        var errorMessage: String? = null
        var statusCode: Int? = null
        var width: Int? = null
        var height: Int? = null
        var durationMs: Long? = null
        var positionMs: Long? = null
        var bufferedMs: Long? = null
        var elapsedMs: Long? = null
        var timestampMs: Long? = null
        /**
         * Defaults to OTHER, so an event whose producer never sets a category still has one.
         */
        var category: EventCategory = EventCategory.OTHER
    }

    class ErrorEventData internal constructor() : PlayerEventData() {
        var responseHeaders: Map<String, List<String>>? = null
    }

    class ProgressEventData internal constructor() : PlayerEventData()

    /**
     * Pairs a url with its host
     */
    class UrlHostPair(
        var url: String?,
        var host: String?
    ) : PlayerEvent()
}
