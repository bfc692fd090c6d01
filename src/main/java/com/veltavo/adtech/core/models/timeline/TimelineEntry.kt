/*
 * Models the events a timeline is made of as four entry kinds: ad, ad break, chapter and playback.
 * Each kind carries an action enum with a string label and a fixed type whose schema string names
 * its kind. Each also has the three stream positions shared through the sealed parent.
 */
package com.veltavo.adtech.core.models.timeline

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.models.ads.LinearAd

/**
 * A single entry in the timeline of a video that contains ads.
 */
sealed class TimelineEntry {
    enum class EntryType(val schema: String) {
        AD("ad"),
        AD_BREAK("adBreak"),
        CHAPTER("chapter"),
        PLAYBACK("playback"),
    }

    /**
     * The event's nominal offset; the timeline builder can shift triggerTime from it by a
     * millisecond or two, so events at one offset fire in a set order.
     */
    abstract val streamPosition: StreamPosition
    /**
     * Content time comes from toContentTime; ad and ad break entries all carry the content
     * position of their break.
     */
    abstract val contentPosition: StreamPosition
    abstract val triggerTime: StreamPosition

    /**
     * adIndexInBreak is zero-based; the builder makes five entries per ad: START, three quartiles
     * at 25, 50 and 75 percent of its duration, then COMPLETE.
     */
    data class AdEntry(
        val action: AdEventType,
        val adBreakIndex: Int,
        val adIndexInBreak: Int,
        val ad: LinearAd,
        val adBreak: AdBreak,
        override val streamPosition: StreamPosition,
        override val contentPosition: StreamPosition,
        override val triggerTime: StreamPosition
    ) : TimelineEntry() {

        val type: EntryType = EntryType.AD

        enum class AdEventType(val action: String) {
            START("start"),

            FIRST_QUARTILE("firstquartile"),

            MIDPOINT("midpoint"),

            THIRD_QUARTILE("thirdquartile"),

            COMPLETE("complete")
        }
    }

    data class AdBreakEntry(
        val action: AdBreakAction,
        val adBreakIndex: Int,
        val adsTotalInBreak: Int,
        val adBreak: AdBreak,
        override val streamPosition: StreamPosition,
        override val contentPosition: StreamPosition,
        override val triggerTime: StreamPosition
    ) : TimelineEntry() {

        val type: EntryType = EntryType.AD_BREAK

        enum class AdBreakAction(val action: String) {
            START("start"),

            COMPLETE("complete")
        }
    }

    /**
     * position counts chapters in the order they are emitted, which can differ from the break
     * index.
     */
    data class ChapterEntry(
        val action: ChapterEventType,
        val position: Int,
        val chapter: Chapter,
        override val streamPosition: StreamPosition,
        override val contentPosition: StreamPosition,
        override val triggerTime: StreamPosition
    ) : TimelineEntry() {

        val type: EntryType = EntryType.CHAPTER

        enum class ChapterEventType(val action: String) {
            START("start"),

            COMPLETE("complete")
        }
    }

    data class PlaybackEntry(
        val action: ContentEventType,
        override val streamPosition: StreamPosition,
        override val contentPosition: StreamPosition,
        override val triggerTime: StreamPosition
    ) : TimelineEntry() {
        val type: EntryType = EntryType.PLAYBACK

        enum class ContentEventType(val action: String) {

            STREAM_INITIATE("streamInitiate"),

            START("start"),

            COMPLETE("complete"),

            STREAM_COMPLETE("streamComplete")
        }
    }
}
