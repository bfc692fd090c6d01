package com.veltavo.debugoverlay.tracking

/**
 * One piece of information shown on the debug overlay: a text value, or a media segment the player
 * loaded (its duration, its start position in the stream and its URL).
 */
internal sealed class DebugInfo {
    data class TextInfo(val value: String) : DebugInfo()

    data class VideoSegmentInfo(val durationMs: Long, val positionMs: Long, val url: String) : DebugInfo()

    data class AudioSegmentInfo(val durationMs: Long, val positionMs: Long, val url: String) : DebugInfo()
}
