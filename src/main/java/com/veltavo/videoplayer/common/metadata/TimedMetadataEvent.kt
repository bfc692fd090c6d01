package com.veltavo.videoplayer.common.metadata

/**
 * The timed metadata items that one manifest update carried.
 */
data class TimedMetadataEvent(private val items: List<TimedMetadataItem>) {
    fun metadata(): List<TimedMetadataItem> = items
}
