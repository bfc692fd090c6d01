/*
 * Reports the playback position of one media item through ReportProgressUseCase while the player
 * is playing. Player events pushed in through emitPlayerState are folded into a playing flag.
 * While playing, the play head is polled at the configured interval; when playback stops, one last
 * position is taken. Positive positions that differ from the previous one are numbered so the
 * first is flagged, and each becomes a use-case call. Events emitted before startReporting
 * subscribes are lost, since a PublishSubject only passes on later ones.
 */
package com.veltavo.luna.plugins.progress

import com.veltavo.luna.domain.usecases.progress.ReportProgressUseCase
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.plugin.PlayerApi
import io.reactivex.Completable
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class PlaybackProgressReporter private constructor(
    private val playbackProgressReportUseCase: ReportProgressUseCase,
    private val mediaId: String,
    private val channelId: String,
    private val isLive: Boolean,
    private val progressReportIntervalMs: Long
) {
    /**
     * Keeps the shared use case so that callers supply only the per-media values.
     */
    class ReporterFactory(private val playbackProgressReportUseCase: ReportProgressUseCase) {
        fun create(
            mediaId: String,
            channelId: String,
            isLive: Boolean,
            progressReportIntervalMs: Long
        ) = PlaybackProgressReporter(playbackProgressReportUseCase, mediaId, channelId, isLive, progressReportIntervalMs)
    }

    private val disposables = CompositeDisposable()

    private data class ReportEvent(val isFirstReport: Boolean, val positionMs: Long)

    private val playerStateSubject = PublishSubject.create<PlayerEvent2>()

    fun emitPlayerState(videoPlayerState: PlayerEvent2) {
        playerStateSubject.onNext(videoPlayerState)
    }

    fun dispose() {
        disposables.clear()
    }

    /**
     * A pause is treated like playback ending, so the pipeline sends one final position and stops
     * polling.
     */
    fun onPause() {
        emitPlayerState(PlayerEvent2.Ended)
    }

    fun startReporting(pluginPlayerApi: PlayerApi) {
        // Clearing first drops any earlier pipeline, so only one reporting subscription is active.
        disposables.clear()

        // scan emits its false seed first, so skipWhile below drops everything until an
        // OriginChange marks playback as started. Stop events reset the flag to false, and other
        // events keep the previous value.
        playerStateSubject
            .scan(false) { isPlaying, playerState ->
                when (playerState) {
                    is PlayerEvent2.Ended,
                    is PlayerEvent2.SeekStart,
                    is PlayerEvent2.Idle,
                    is PlayerEvent2.Paused -> false

                    is PlayerEvent2.OriginChange -> true
                    else -> isPlaying
                }
            }
            .distinctUntilChanged()
            .skipWhile { isPlaying -> !isPlaying }
            .switchMap { isPlaying ->
                val playHead = pluginPlayerApi.observePlayHead(0, progressReportIntervalMs)
                // switchMap cancels the previous play-head stream. For example, Paused after
                // OriginChange yields false, so take(1) sends one last position and nothing more
                // follows until the next OriginChange.
                if (!isPlaying) playHead.take(1L) else playHead
            }
            .map { it.positionMs }
            .filter { it > 0 }
            .distinctUntilChanged()
            .toFlowable(BackpressureStrategy.BUFFER)
            .zipWith(Flowable.rangeLong(0, Long.MAX_VALUE)) { positionMs: Long, index: Long -> positionMs to index }
            .map {
                val (positionMs, index) = it
                // zipWith numbers positions from 0, so only the first position reported by this
                // subscription has isFirstReport set to true.
                val isFirstReport = index == 0L
                ReportEvent(isFirstReport, positionMs)
            }
            .flatMapCompletable { reportEvent ->
                buildReportCompletable(reportEvent).onErrorComplete()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { Timber.e(it, "Reporter for media $mediaId finished due to error") })
            .addTo(disposables)
    }

    /**
     * Builds one report call from the fixed media fields plus this event's values. Failures are
     * logged here and then swallowed by onErrorComplete in the pipeline, so one failed report does
     * not end reporting.
     */
    private fun buildReportCompletable(reportEvent: ReportEvent): Completable {
        return playbackProgressReportUseCase.reportProgress(
            isLive = isLive,
            isFirstReport = reportEvent.isFirstReport,
            mediaId = mediaId,
            channelId = channelId,
            positionMs = reportEvent.positionMs
        )
            .doOnError { error -> logFailure(error, reportEvent) }
            .doOnComplete { logReported(reportEvent) }
            .hide()
    }

    private fun logFailure(error: Throwable, reportEvent: ReportEvent) {
        Timber.w(
            error,
            "Failed to report progress - id {$mediaId} position=${reportEvent.positionMs}. retry? ${reportEvent.isFirstReport}"
        )
    }

    private fun logReported(reportEvent: ReportEvent) {
        Timber.d("Reported id=$mediaId, position=${reportEvent.positionMs}, isFirstReport=${reportEvent.isFirstReport}, isLive=$isLive")
    }
}
