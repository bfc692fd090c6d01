package com.veltavo.videoplayer.common.metadata

/**
 * One piece of timed metadata found in a stream's manifest: the scheme it belongs to and its
 * message.
 */
data class TimedMetadataItem(val schemeIdUri: String, val value: String) {
    fun timedMetadataIdentifier(): String = schemeIdUri

    fun metadata(): String = value
}
