package com.veltavo.luna.presentation.models.events

import com.veltavo.luna.mappers.LunaUnexpectedError

/**
 * Each event carries a nullable cause, so a consumer must handle the case where no throwable or
 * error was attached.
 */
sealed class ErrorEvent {
    /** Error thrown during rendering process */
    data class PageRenderingError(val throwable: Throwable?) : ErrorEvent()

    /** Unexpected error occurred */
    data class LunaUnexpectedEvent(val lunaUnexpectedError: LunaUnexpectedError?) : ErrorEvent()

    /** Error thrown while fetching a video */
    data class VideoFetchingError(val throwable: Throwable?) : ErrorEvent()
}
