package com.veltavo.tve.eventtracker.common.model

/**
 * A collection whose impression was sent, under the key of the screen it was shown on.
 */
data class ImpressionInfo(
    val id: String?,
    val key: String,
)
