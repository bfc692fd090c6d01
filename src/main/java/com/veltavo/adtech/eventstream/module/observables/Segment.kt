/*
 * Models points on the stream timeline as either a chapter or an ad break, each exposing a stream
 * position taken from its item's time offset. Both kinds compare and hash by index and position
 * alone. Two segments with the same index and offset are therefore equal even if the wrapped
 * chapter or ad break differs, and a chapter segment never equals an ad break segment.
 */
package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.modules.events.AdBreakState
import com.veltavo.adtech.core.modules.events.ChapterInfo

internal sealed class Segment {
    abstract val streamPosition: StreamPosition

    // Equality uses the index and stream position only.
    data class ChapterSegment(
        override val chapterIndex: Int,
        override val chapter: Chapter
    ) : Segment(), ChapterInfo {
        /**
         * Declared in the body, so it is not a data-class component, yet copy still recomputes it
         * from the new chapter.
         */
        override val streamPosition = chapter.timeOffset

        override fun equals(other: Any?): Boolean =
            other is ChapterSegment &&
                chapterIndex == other.chapterIndex &&
                streamPosition == other.streamPosition

        /**
         * Matches equals because it reads only the two fields that equals compares.
         */
        override fun hashCode(): Int = chapterIndex + streamPosition.hashCode()
    }

    // Equality uses the index and stream position only.
    data class AdBreakSegment(
        override val adBreakIndex: Int,
        override val adBreak: AdBreak
    ) : Segment(), AdBreakState {
        override val streamPosition = adBreak.timeOffset

        override fun equals(other: Any?): Boolean =
            other is AdBreakSegment &&
                adBreakIndex == other.adBreakIndex &&
                streamPosition == other.streamPosition

        override fun hashCode(): Int = adBreakIndex + streamPosition.hashCode()
    }
}
