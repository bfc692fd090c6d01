package com.veltavo.utils

import com.google.android.exoplayer2.ui.TimeBar
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Turns the time bar's scrub callbacks into a stream of scrub actions.
 */
class ScrubListener : TimeBar.OnScrubListener {
    private val actions = PublishSubject.create<ScrubAction>()

    fun observe(): Observable<ScrubAction> = actions.hide()

    override fun onScrubStart(timeBar: TimeBar, position: Long) {
        actions.onNext(ScrubAction.ScrubProgress(position))
    }

    override fun onScrubMove(timeBar: TimeBar, position: Long) {
        actions.onNext(ScrubAction.ScrubProgress(position))
    }

    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        actions.onNext(if (canceled) ScrubAction.ScrubEnd(position) else ScrubAction.ScrubSeek(position))
    }

    sealed class ScrubAction(val positionMs: Long) {
        /** The thumb moved; the position is where it is now. */
        class ScrubProgress(positionMs: Long) : ScrubAction(positionMs)

        /** The scrub was cancelled; playback goes on from where it was. */
        class ScrubEnd(positionMs: Long) : ScrubAction(positionMs)

        /** The thumb was let go: playback seeks to the position. */
        class ScrubSeek(positionMs: Long) : ScrubAction(positionMs)
    }
}
