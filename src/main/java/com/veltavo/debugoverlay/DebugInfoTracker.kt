package com.veltavo.debugoverlay

import com.veltavo.common.isNotNull
import com.veltavo.debugoverlay.tracking.DebugInfo

/**
 * Keeps track of debug information from the player.
 */
internal class DebugInfoTracker {

    /**
     * Text info keeps only the latest value per key. Segments are kept as sorted lists.
     */
    private val trackingInfoByKey = mutableMapOf<String, DebugInfo>()
    private val videoSegments = mutableListOf<DebugInfo.VideoSegmentInfo>()
    private val audioSegments = mutableListOf<DebugInfo.AudioSegmentInfo>()

    fun track(type: String, information: DebugInfo) {
        when (information) {
            is DebugInfo.TextInfo -> trackingInfoByKey[type] = information
            is DebugInfo.VideoSegmentInfo -> {
                videoSegments.add(information)
                if (videoSegments.size > 1) {
                    // Re-sorting after each add keeps the list ordered by the comparator, so index
                    // 0 and last() are its two ends.
                    videoSegments.sortWith(VideoSegmentComparator())
                }
            }
            is DebugInfo.AudioSegmentInfo -> {
                audioSegments.add(information)
                if (audioSegments.size > 1) {
                    audioSegments.sortWith(AudioSegmentComparator())
                }
            }
        }
    }

    fun clear() {
        trackingInfoByKey.clear()
        videoSegments.clear()
        audioSegments.clear()
    }

    fun getDebugValue(key: String, extra: String? = null): String? {
        return when (key) {
            "VideoSegmentUrl" -> videoSegments.takeIf { it.isNotEmpty() }
                ?.let {
                    // For "Loading" the last segment is shown, otherwise the first. The extra is
                    // prefixed to the label; a null extra adds nothing.
                    val segment = if (extra == "Loading") it.last() else it[0]
                    "${extra ?: ""}$key: ${segment.url}"
                }
            "AudioSegmentUrl" -> audioSegments.takeIf { it.isNotEmpty() }
                ?.let {
                    val segment = if (extra == "Loading") it.last() else it[0]
                    "${extra ?: ""}$key: ${segment.url}"
                }
            else -> getTrackedValue(key)
        }
    }

    fun getTrackedValue(key: String): String? {
        // A non-text entry under a key yields an empty string rather than null.
        return trackingInfoByKey[key].takeIf { it.isNotNull() }?.let {
            if (it is DebugInfo.TextInfo) {
                "$key:${it.value}"
            } else ""
        }
    }

    /**
     * Removes all [DebugInfo.VideoSegmentInfo] and [DebugInfo.AudioSegmentInfo] that are outdated and no longer playing.
     *
     * @param currentPos The current video position of the player.
     */
    fun removeExpiredSegments(currentPos: Long) {
        videoSegments.removeAll(ExpiredVideoSegmentFilter(currentPos))
        audioSegments.removeAll(ExpiredAudioSegmentFilter(currentPos))
    }
}
