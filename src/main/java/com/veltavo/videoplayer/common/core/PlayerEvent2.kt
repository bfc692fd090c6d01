/*
 * Models player states as a sealed hierarchy, so a when over PlayerEvent2 can be exhaustive;
 * payload-free states are singleton objects and states with data are data classes.
 */
package com.veltavo.videoplayer.common.core

import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.utils.ErrorType

/**
 * Base class for event sent on different state of the player. They shouldn't be directly
 * dependent on any underlying rendering platform.
 */

sealed class PlayerEvent2 {
    object Initialized : PlayerEvent2()

    object Loading : PlayerEvent2()

    object Idle : PlayerEvent2()

    object Buffering : PlayerEvent2()

    data class ContentResolveStart(val mediaItem: MediaItem, val sessionId: String) : PlayerEvent2()

    object Released : PlayerEvent2()

    object Ended : PlayerEvent2()

    object OriginChange : PlayerEvent2() {
        /**
         * As a var on a singleton, this origin is one shared value seen by every user of
         * OriginChange; it starts as USER.
         */
        var origin: PlaybackInitiator = PlaybackInitiator.USER
    }

    object Playing : PlayerEvent2()

    data class SeekStart(val startPositionMs: Long, val endPositionMs: Long) : PlayerEvent2()

    object Paused : PlayerEvent2()

    object Resumed : PlayerEvent2()

    /**
     * Unless overridden, an error is marked reportable and unhandled.
     */
    data class VideoError(
        val playerErrorType: ErrorType,
        val exception: Exception,
        val message: String?,
        val shouldBeReported: Boolean = true,
        val isHandled: Boolean = false
    ) : PlayerEvent2()
}
