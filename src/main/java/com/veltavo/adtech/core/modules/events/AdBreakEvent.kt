/*
 * A sealed set of ad break lifecycle events. Each one pairs ad break data with stream timing. Each
 * subclass delegates AdEvent2.AdBreakStartEvent to data and StreamTimedEvent to streamEventData,
 * so it only supplies name and toString itself.
 */
package com.veltavo.adtech.core.modules.events

/**
 * Subclasses must provide both interfaces, which they meet by delegation rather than by overrides
 * here.
 */
sealed class AdBreakEvent : BaseEvent(), AdEvent2.AdBreakStartEvent, StreamTimedEvent {

    data class AdBreakWillStartEvent(
        val data: AdBreakEventData,
        val streamEventData: StreamEventData,
    ) : AdBreakEvent(),
        StreamTimedEvent by streamEventData,
        AdEvent2.AdBreakStartEvent by data {
        /**
         * The three subclasses hold identical fields, so only this name string tells them apart in
         * output.
         */
        override val name: String = "ad-break-will-start"
        /**
         * Overrides the data class toString so that it goes through format.
         */
        override fun toString(): String = format(this)
    }

    data class AdPodStartedEvent(
        val data: AdBreakEventData,
        val streamEventData: StreamEventData,
    ) : AdBreakEvent(),
        StreamTimedEvent by streamEventData,
        AdEvent2.AdBreakStartEvent by data {
        override val name: String = "ads-pod-started"
        override fun toString(): String = format(this)
    }

    data class AdPodEndedEvent(
        val data: AdBreakEventData,
        val streamEventData: StreamEventData,
    ) : AdBreakEvent(),
        StreamTimedEvent by streamEventData,
        AdEvent2.AdBreakStartEvent by data {
        override val name: String = "ads-pod-ended"
        override fun toString(): String = format(this)
    }
}
