/*
 * Defines the closed set of events the Comscore module emits: session lifecycle events, media
 * changes that open each media window, and player events reported inside a window. Because the
 * hierarchy is sealed, the when expressions over MediaChangeEvent in the stream code are
 * exhaustive without an else branch. Each subtype overrides toString with a short fixed label, so
 * logs show that label instead of data class fields.
 */
package com.veltavo.adtech.comscore.module

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.comscore.domain.models.ComscoreAd
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.modules.events.AdEventSource

sealed class ComscoreOutputEvent : OutputEvent {

    object StartAnalytics : ComscoreOutputEvent() {
        override fun toString() = "Start Analytics"
    }

    object ReleaseAnalytics : ComscoreOutputEvent() {
        override fun toString() = "Release Analytics"
    }

    /**
     * Data class equality still covers contentMetadata, even though toString leaves it out.
     */
    data class CreatePlaybackSession(val contentMetadata: ContentMetadata2) : ComscoreOutputEvent() {
        override fun toString() = "createPlaybackSession()"
    }

    object EndPlaybackSession : ComscoreOutputEvent() {
        override fun toString() = "End Playback Session"
    }

    sealed class MediaChangeEvent : ComscoreOutputEvent() {
        object ContentMediaChange : MediaChangeEvent() {
            override fun toString() = "setMetadata(content)"
        }

        /**
         * Delegating AdEventSource to adState exposes the originating event's break index and ad
         * index, which hasSameAdPosition compares. Because adState is a constructor property, it
         * also takes part in data class equality.
         */
        data class AdMediaChange(
            val adMetadata: ComscoreAd,
            private val adState: AdEventSource
        ) : MediaChangeEvent(), AdEventSource by adState {
            override fun toString() = "setMetadata($adMetadata)"
        }
    }

    /**
     * adEvents and contentEvents emit these inside a media window; buildOutputEvents appends
     * EndEvent after each window completes.
     */
    sealed class ComscorePlayerEvent : ComscoreOutputEvent() {
        data class StartFromPositionEvent(val position: StreamPosition) : ComscorePlayerEvent() {
            override fun toString() = "startFromPosition($position)"
        }

        object EndEvent : ComscorePlayerEvent() {
            override fun toString() = "notifyEnd()"
        }

        object PlayEvent : ComscorePlayerEvent() {
            override fun toString() = "notifyPlay()"
        }

        object PauseEvent : ComscorePlayerEvent() {
            override fun toString() = "notifyPause()"
        }

        object BufferStartEvent : ComscorePlayerEvent() {
            override fun toString() = "notifyBufferStart()"
        }

        object BufferStopEvent : ComscorePlayerEvent() {
            override fun toString() = "notifyBufferStop()"
        }

        object SeekStartEvent : ComscorePlayerEvent() {
            override fun toString() = "notifySeekStart()"
        }
    }
}
