/*
 * Feeds audio and video segment progress into the debug info store and passes the playback
 * position to its segment cleanup. start makes two subscriptions. One turns AUDIO and VIDEO
 * ProgressEventData from the player's analytics events into segment entries. The other is a 500 ms
 * timer that hands the current player position to removeExpiredSegments. Both run from start until
 * release, whether or not the debug view is visible.
 */
package com.veltavo.debugoverlay.tracking

import com.veltavo.debugoverlay.DebugInfoTracker
import com.veltavo.exoplayer.PlayerEventListener
import com.veltavo.presenter.PlayerEventsObservable
import com.veltavo.videoplayer.common.core.EventCategory
import com.veltavo.videoplayer.common.core.PlayerEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

internal class SegmentUrlTracker(
    private val exoPlayerEventHandler: PlayerEventListener,
    private val extraDebugInfoHelper: DebugInfoTracker,
    private val playerEventsCoordinator: PlayerEventsObservable
) : DebugTracker {

    private val subscriptions = CompositeDisposable()

    override fun start() {
        val videoEventSubscription = exoPlayerEventHandler.analyticsEvents
            .subscribe(this::trackSegmentUrl)

        // Polls the playback position twice a second on the main thread
        val segmentSubscription = Observable.interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map { playerEventsCoordinator.getPlayerPosition() }
            .subscribe { extraDebugInfoHelper.removeExpiredSegments(it) }

        subscriptions.addAll(videoEventSubscription, segmentSubscription)
    }

    /**
     * Events that are not ProgressEventData are dropped, and so are categories other than AUDIO
     * and VIDEO.
     */
    private fun trackSegmentUrl(mediaMetaData: PlayerEvent?) {
        if (mediaMetaData is PlayerEvent.ProgressEventData) {
            when (mediaMetaData.category) {
                EventCategory.AUDIO -> {
                    // A null duration or position is recorded as 0, and the label joins contentId
                    // and playerName with no separator.
                    val info = DebugInfo.AudioSegmentInfo(
                        mediaMetaData.durationMs ?: 0L,
                        mediaMetaData.positionMs ?: 0L,
                        (mediaMetaData.contentId ?: "") + mediaMetaData.playerName
                    )
                    extraDebugInfoHelper.track("AudioSegmentUrl", info)
                }
                EventCategory.VIDEO -> {
                    val info = DebugInfo.VideoSegmentInfo(
                        mediaMetaData.durationMs ?: 0L,
                        mediaMetaData.positionMs ?: 0L,
                        (mediaMetaData.contentId ?: "") + mediaMetaData.playerName
                    )
                    extraDebugInfoHelper.track("VideoSegmentUrl", info)
                }
                else -> Unit
            }
        }
    }

    /**
     * clear disposes both subscriptions and keeps the container reusable by a later start.
     */
    override fun release() {
        subscriptions.clear()
    }

    companion object
}
