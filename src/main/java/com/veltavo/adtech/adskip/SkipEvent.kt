/*
 * Defines the sealed set of output events that the ad-skip code emits. WillSkipAroundStream
 * describes a planned skip and feeds the chapter-end seek logic. The SeekTo variants carry a
 * stream position and a trigger cap as playback events. EmptyAdBreakCouldHavePlayed names a break
 * by its index.
 */
package com.veltavo.adtech.adskip

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.modules.events.LiveEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent2
import com.veltavo.adtech.core.modules.events.PositionProvider

sealed class SkipEvent : OutputEvent {

    /**
     * positionToSeekTo is where playback jumps to, and triggerTimeCapAfterSeeking is null for the
     * SeekReason.SKIP events built by AdSkipCalculator.
     */
    data class WillSkipAroundStream(
        override val triggerTimeCap: StreamPosition?,
        val positionToSeekTo: StreamPosition,
        val triggerTimeCapAfterSeeking: StreamPosition?,
        val seekReason: SeekReason
    ) : SkipEvent(), PositionProvider

    data class SeekToForceWatchAdBreak(
        override val streamPosition: StreamPosition,
        override val triggerTimeCap: StreamPosition?
    ) : SkipEvent(), PlaybackEvent2, LiveEvent, TimeCapEvent {
        override val isLive: Boolean = true
    }

    data class SeekToWatchDifferentAdBreak(
        override val streamPosition: StreamPosition,
        override val triggerTimeCap: StreamPosition?
    ) : SkipEvent(), PlaybackEvent2, LiveEvent, TimeCapEvent {
        override val isLive: Boolean = true
    }

    data class SeekToReturn(override val streamPosition: StreamPosition) : SkipEvent(), PlaybackEvent2,
        LiveEvent, TimeCapEvent {
        /**
         * isLive and triggerTimeCap are declared in the body rather than the constructor, so they
         * are left out of equals, hashCode, copy and the generated toString, and they can be
         * changed after creation.
         */
        override var isLive: Boolean = false

        override var triggerTimeCap: StreamPosition? = null

        override fun toString(): String {
            return "SeekToReturn(streamPosition=$streamPosition)"
        }
    }

    data class SeekToSkipAdBreak(override val streamPosition: StreamPosition) : SkipEvent(), PlaybackEvent2,
        TimeCapEvent {
        /**
         * The cap starts null and can be set later; as a body property it does not affect
         * equality.
         */
        override var triggerTimeCap: StreamPosition? = null
    }

    data class SeekToAllowed(override val streamPosition: StreamPosition) : SkipEvent(), PlaybackEvent2,
        TimeCapEvent {
        override var triggerTimeCap: StreamPosition? = null

        override fun toString(): String {
            return "SeekToAllowed(streamPosition=$streamPosition)"
        }
    }

    /**
     * The index is -1 when the event is built for a break missing from the state's list.
     */
    data class EmptyAdBreakCouldHavePlayed(val adBreakIndex: Int) : SkipEvent()

    data class TriggerTimeCapAfterSeeked(override val triggerTimeCap: StreamPosition? = null) : SkipEvent(),
        PositionProvider

}
