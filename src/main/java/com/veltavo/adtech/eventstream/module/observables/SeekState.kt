/*
 * Lists the states a seek tracker can be in as a closed set. Phases without data are singletons,
 * while a seek in progress carries its request and the conditions it began under.
 */
package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.core.modules.events.ChapterInfo
import com.veltavo.adtech.core.modules.events.PlaybackEvent

internal sealed class SeekState {
    object IdleState : SeekState()

    object BufferingState : SeekState()

    object PlayingState : SeekState()

    /**
     * The three flags record whether the seek began while paused, buffering or already seeking;
     * chapterState defaults to null.
     */
    data class Seeking(
        val seekRequest: PlaybackEvent.SeekRequestEvent,
        val seekingWhilePaused: Boolean,
        val seekingWhileBuffering: Boolean,
        val seekingWhileSeeking: Boolean,
        val chapterState: ChapterInfo? = null
    ) : SeekState()

    object StartedState : SeekState()

    object CompletedState : SeekState()
}
