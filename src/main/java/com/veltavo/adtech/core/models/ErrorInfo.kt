/*
 * Error report pairing a broad category with a type, numeric code and cause.
 */
package com.veltavo.adtech.core.models

public data class ErrorInfo(
    val category: ErrorCategory,
    val type: String,
    val code: Int,
    val exception: Exception
) {
    enum class ErrorCategory {
        CONTENT_RESOLVER_ERROR,
        PLAYBACK_ERROR,
        NETWORK_ERROR,
        DRM_ERROR,
        OTHER_ERROR,
        GENERIC
    }

    /**
     * Example: NETWORK_ERROR:timeout [408] / null, when the exception has no message.
     */
    override fun toString(): String {
        return "${category}:${type} [${code}] / ${exception.message}"
    }

}
