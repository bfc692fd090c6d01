package com.veltavo.videoplayer.common.utils

/**
 * Error types reported for video items, each with the numeric [id] sent as the error code.
 */
object PlayerErrors {
    enum class VideoErrorType(val id: Int) {
        APIError(6002)
    }
}
