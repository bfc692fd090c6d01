/*
 * Holds an immutable snapshot of a stream's ad breaks and playback progress flags; updates are
 * made by copying with changed fields.
 */
package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.modules.events.PlaybackTimes

/**
 * Defaults describe a stream not yet started: paused, not playing, not seeking, with no segment or
 * seek destination.
 */
internal data class MetaState(
        val adBreaks: List<AdBreak>,
        val streamStarted: Boolean = false,
        val contentStarted: Boolean = false,
        val lastSegmentStarted: Segment? = null,
        val isStreamCompleted: Boolean = false,
        val isPlaying: Boolean = false,
        val isPaused: Boolean = true,
        val isSeeking: Boolean = false,
        val seekDestination: PlaybackTimes? = null
)
