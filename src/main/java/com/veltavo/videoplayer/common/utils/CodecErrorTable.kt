package com.veltavo.videoplayer.common.utils

/**
 * Known MediaCodec failures, each told by the codec call named in its stack trace, with the code
 * the player reports it under.
 */
object CodecErrorTable {
    enum class Entry(val stackTraceMarker: String, val code: Int) {
        CONFIGURE("native_configure", 1101),
        DEQUEUE_INPUT("native_dequeueInputBuffer", 1102),
        QUEUE_INPUT("native_queueInputBuffer", 1103),
        DEQUEUE_OUTPUT("native_dequeueOutputBuffer", 1104),
        RELEASE_OUTPUT("releaseOutputBuffer", 1105)
    }
}
