package com.veltavo.utils

/**
 * Reads the message of a DASH event-stream event: its data is the event element's text as UTF-8.
 * An event without a message gives null.
 */
object EventMessageDecoder {
    fun decode(messageData: ByteArray?): String? =
        messageData?.toString(Charsets.UTF_8)?.trim()?.takeIf { it.isNotEmpty() }
}
