/*
 * Extends StreamEvent with the state of main content playback: pause and full-screen flags,
 * resolution, caption and audio settings, planned ad count and the action being reported.
 */
package com.veltavo.adtech.eventstream.models

import com.veltavo.adtech.common.Dimensions

interface PlaybackEvent : StreamEvent {
    val action: PlaybackAction
    val collectionId: String?
    val isPaused: Boolean
    val isFullScreen: Boolean?
    val videoResolution: Dimensions?
    val closedCaptions: ClosedCaptionSettings
    val audioLanguage: String?
    val videoStartTime: Long?
    val plannedAds: Int

    /**
     * The language may be null; toLanguageTag parses it and yields null when it is not a valid
     * tag.
     */
    data class ClosedCaptionSettings(val enabled: Boolean, val language: String?)

    enum class PlaybackAction(
        val value: String
    ) {
        STREAM_START("streamStart"),
        START("start"),
        PROGRESS("progress"),
        PAUSE_START("pauseStart"),
        PAUSE_STOP("pauseStop"),
        SEEK_START("seekStart"),
        SEEK_STOP("seekStop"),
        BUFFER_START("bufferStart"),
        BUFFER_STOP("bufferStop"),
        RESUME("resume"),
        COMPLETE("complete"),
        STOP("stop"),
        STREAM_COMPLETE("streamComplete")
    }
}
