/*
 * Defines what the AdSparx module emits: either a live timeline update holding the merged ad
 * breaks and their timeline entries, or an API error log event. The error event takes its playback
 * times and session details by delegation to the objects passed in, so it exposes the context of
 * the event that failed.
 */
package com.veltavo.adtech.adsparx.module

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.events.LiveEvent
import com.veltavo.adtech.core.modules.events.LogEvent
import com.veltavo.adtech.core.modules.events.PlaybackTimes

sealed class AdSparxOutputEvent : OutputEvent {

    /**
     * Event with the new array of ad breaks retrieved from AdSparx, at the stream position where
     * its message arrived.
     */
    class LiveTimelineUpdate(
        override val entries: List<TimelineEntry> = emptyList(),
        override val adBreaks: List<AdBreak> = emptyList(),
        override val streamPosition: StreamPosition,
    ) : AdSparxOutputEvent(), LiveEvent, TimelineInfo {
        override val isLive: Boolean = true

        /**
         * Equality ignores streamPosition, so updates with the same entries and breaks at
         * different positions compare equal; hashCode uses the same two lists.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is LiveTimelineUpdate) {
                return false
            }

            if (entries != other.entries) {
                return false
            }

            if (adBreaks != other.adBreaks) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return entries.hashCode() * 31 + adBreaks.hashCode()
        }

        override fun toString(): String {
            return "LiveTimelineUpdate(entries=$entries, adBreaks=$adBreaks)"
        }
    }

    class ApiErrorEvent(
        override val message: String,
        val streamTime: PlaybackTimes,
        val coordinatorContext: StreamSession
    ) : AdSparxOutputEvent(), LogEvent, PlaybackTimes by streamTime, StreamSession by coordinatorContext {
        /**
         * The name and category are the same for every error event; only the message, times and
         * session vary.
         */
        override val name = "adsparx-api-error"
        override val errorCategory: LogEvent.LogType = LogEvent.LogType.API_RESPONSE
    }
}
