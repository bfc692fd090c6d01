package com.veltavo.player.cast.receiver

import com.veltavo.player.cast.utils.log.CastLogger
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.SessionManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

/**
 * RemotePlayerStatusHandler is used to handle all remote player status changes from the remote playback devices.
 * These could be coming from the local cast device itself - e.g., pause or play,
 * or they could be coming from the remote device due to changes from playback itself - e.g., buffering.
 */
internal class RemotePlayerStatusHandler(
        private val sessionManager: SessionManager,
        private val remoteMediaClientListener: RemoteMediaClientListener,
        private val remotePlayerProgressListener: RemotePlayerProgressListener
) {

    private val positionSubject = io.reactivex.subjects.PublishSubject.create<Long>()
    private val durationSubject = io.reactivex.subjects.PublishSubject.create<Long>()
    private val remotePlayerEventSubject = io.reactivex.subjects.PublishSubject.create<RemotePlayerEvent>()
    private val statusSubject = io.reactivex.subjects.PublishSubject.create<RemotePlayerStatus>()

    private val disposables = CompositeDisposable()
    private var currentContentId: String? = null
    private var videoCompleted = false

    /**
     * Data classes compare by value, so an identical ProgressChanged or Playing in a row is
     * dropped, while Completed followed by Idle both pass.
     */
    fun getPlayerEvents(): Observable<RemotePlayerEvent> = remotePlayerEventSubject.distinctUntilChanged()

    fun getPlayerStatus(): Observable<RemotePlayerStatus> = statusSubject

    /**
     * Clearing first lets start() be called again without doubling subscriptions or registered
     * listeners.
     */
    fun start() {
        unregisterListeners()

        // listen to the state of the remote player
        remoteMediaClientListener.getStatusSubject().subscribeBy(
                onNext = ::onRemotePlayerStatusChanged
        ).addTo(disposables)

        // our current position + given total duration = ProgressChanged event
        createCombiner()
                .let { combiner -> Observable.combineLatest(positionSubject, durationSubject, combiner) }
                .subscribe { (progressMs, durationMs) ->
                    remotePlayerEventSubject.onNext(RemotePlayerEvent.ProgressChanged(progressMs, durationMs))
                }.addTo(disposables)
        // combineLatest above emits no ProgressChanged until both position and duration have
        // emitted at least once.
        remotePlayerProgressListener.getProgressSubject()
                .subscribe { progressUpdate ->
                    // Update position along the way
                    positionSubject.onNext(progressUpdate.progressMs)
                    // For VOD's - set up the total duration.
                    if (!isLiveStream()) {
                        // Negative durations are skipped so the last valid duration stays in
                        // effect.
                        if (progressUpdate.durationMs >= 0) {
                            durationSubject.onNext(progressUpdate.durationMs)
                        }

                        // We are *near* the end, but still have enough time to iterate a couple seconds
                        if (isNearEnd(progressUpdate.progressMs, progressUpdate.durationMs)) {
                            // Only set here; handleLoading reads and resets it when the next
                            // content starts loading, and a finished idle state resets it.
                            videoCompleted = true
                        }
                    }
                }.addTo(disposables)
        // In the case of a live stream, we take the first event of valid progress, and run a timer against it.
        positionSubject
                .filter { it > 0 }
                .take(1)
                .filter { isLiveStream() }
                .switchMap { firstPositionMs ->
                    Observable.interval(1, TimeUnit.SECONDS)
                            .map { count -> firstPositionMs + count * 1000 } // get the next X times interval assuming that it increments by 1000 ms always
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { durationMs -> durationSubject.onNext(durationMs) }
                .addTo(disposables)

        // Register to the RemoteMediaClient so we can start receiving progress updates
        sessionManager.currentCastSession?.remoteMediaClient?.registerCallback(remoteMediaClientListener)
        // The live check runs once, at the first positive position; if the stream is not live
        // then, no timer starts for this start() call. Example: first position 60_000 gives
        // durations 60_000, 61_000, 62_000 at 1 s, 2 s, 3 s.
        CastLogger.logMessage("Registered RemoteMediaClient StatusListener")
        // Progress is reported every 1000 ms.
        sessionManager.currentCastSession?.remoteMediaClient?.addProgressListener(remotePlayerProgressListener, TimeUnit.SECONDS.toMillis(1))

        // Periodically log the player state.
        Observable.interval(3000, 4000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // First log after 3 s, then every 4 s.
                    sessionManager.currentCastSession?.remoteMediaClient
                            ?.let {
                                CastLogger.logMessage("DiscoPlayer Interval, state ${it.playerState} - ${it.hasMediaSession()}")
                            }
                }.addTo(disposables)
    }

    fun release() {
        unregisterListeners()
    }

    private fun unregisterListeners() {
        // clear() rather than dispose() keeps the container usable, so start() can add
        // subscriptions after release().
        disposables.clear()
        CastLogger.logMessage("Unregistered RemoteMediaClient StatusListener")
        sessionManager.currentCastSession?.remoteMediaClient?.unregisterCallback(remoteMediaClientListener)
        sessionManager.currentCastSession?.remoteMediaClient?.removeProgressListener(remotePlayerProgressListener)
    }

    private fun isNearEnd(positionMs: Long, durationMs: Long): Boolean {
        // Example: duration 60_000 is near the end from position 58_000; position 0 never counts.
        return durationMs > 0 && positionMs > 0 && positionMs >= durationMs - 2_000L
    }

    /**
     * False when there is no session or client.
     */
    private fun isLiveStream(): Boolean =
            sessionManager.currentCastSession?.remoteMediaClient?.isLiveStream ?: false

    private fun createCombiner(): BiFunction<Long, Long, Pair<Long, Long>> =
            BiFunction<Long, Long, Pair<Long, Long>> { positionMs, durationMs -> positionMs to durationMs }

    private fun onRemotePlayerStatusChanged(status: RemotePlayerStatus) {
        // Without a client the status is dropped and not forwarded to statusSubject either.
        val remoteMediaClient = sessionManager.currentCastSession?.remoteMediaClient ?: return

        statusSubject.onNext(status)

        CastLogger.logMessage("DiscoPlayer- OnRemotePlayerStatusChanged - $status")

        // Ignore any other status we do not care about.
        when (status) {
            // Every status is forwarded above, but only StatusUpdated goes on to map the player
            // state.
            RemotePlayerStatus.StatusUpdated -> Unit
            else -> return
        }

        CastLogger.logMessage("DiscoPlayer StatusUpdated - ${remoteMediaClient.playerState} - ${remoteMediaClient.hasMediaSession()}")

        // Start our checks based on the player state.
        when (remoteMediaClient.playerState) {
            MediaStatus.PLAYER_STATE_PAUSED -> {
                remotePlayerEventSubject.onNext(RemotePlayerEvent.Paused)
            }
            MediaStatus.PLAYER_STATE_PLAYING -> {
                // A null mediaInfo or null adBreaks becomes an empty list, so Playing always
                // carries a list.
                val remoteAdBreaks = remoteMediaClient.mediaInfo?.adBreaks ?: emptyList()

                remotePlayerEventSubject.onNext(RemotePlayerEvent.Playing(remoteAdBreaks))
                CastLogger.logMessage("DiscoPlayer- PLAYER_STATE_PLAYING - remoteAdBreaks: ${remoteAdBreaks.size}")
                remoteAdBreaks.forEach {
                    CastLogger.logMessage("DiscoPlayer- AdBreak id: ${it.id}, pos: ${it.playbackPositionInMs}, duration: ${it.durationInMs}")
                }
            }
            MediaStatus.PLAYER_STATE_LOADING -> {
                val newContentId = remoteMediaClient.mediaInfo?.contentId ?: ""
                CastLogger.logMessage("DiscoPlayer- PLAYER_STATE_LOADING - newContentId: $newContentId currentContentId: $currentContentId")

                // In the case that the passed in contentId is different than the currentId,
                // we need to notify to reset.
                handleLoading(newContentId)
            }
            MediaStatus.PLAYER_STATE_BUFFERING -> {
                remotePlayerEventSubject.onNext(RemotePlayerEvent.Buffering)
            }
            MediaStatus.PLAYER_STATE_IDLE -> {
                when (remoteMediaClient.idleReason) {
                    // Completed is emitted before Idle so subscribers see the end before the idle
                    // state.
                    MediaStatus.IDLE_REASON_FINISHED -> {
                        videoCompleted = false
                        remotePlayerEventSubject.onNext(RemotePlayerEvent.Completed)
                        remotePlayerEventSubject.onNext(RemotePlayerEvent.Idle)
                    }
                    // Clearing the id makes the next LOADING emit Loading even for the same
                    // content.
                    MediaStatus.IDLE_REASON_NONE -> {
                        // Reset state back to default
                        currentContentId = null
                    }
                    MediaStatus.IDLE_REASON_ERROR -> {
                        CastLogger.logMessage("DiscoPlayer- Cast receiver error.")
                        remotePlayerEventSubject.onNext(RemotePlayerEvent.Error)
                    }
                }
            }
        }
    }

    private fun handleLoading(newContentId: String) {
        CastLogger.logMessage("DiscoPlayer- onStateLoading newContentId: $newContentId videoCompleted: $videoCompleted")

        // Repeated LOADING statuses for the same content emit Loading only once.
        if (currentContentId != newContentId) {
            // Check to make sure our final progress points have been hit.
            if (videoCompleted) {
                // Reset video completed
                videoCompleted = false

                // Completed is emitted before Loading for the next content, since the previous one
                // had reached its last two seconds.
                remotePlayerEventSubject.onNext(RemotePlayerEvent.Completed)
            }
            currentContentId = newContentId
            // Non-null here because it was assigned on the line above.
            remotePlayerEventSubject.onNext(RemotePlayerEvent.Loading(currentContentId!!))
        }
    }
}
