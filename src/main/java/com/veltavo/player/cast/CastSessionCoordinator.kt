/*
 * Connects the cast state, session and remote-player monitors to a single PublishSubject of
 * CastEvent that callers observe through castEvents. start() subscribes to all three streams and
 * then starts the session monitor. Session start and end drive the remote-player status handler
 * and the message-channel callbacks. Remote-player events are translated one-to-one into CastEvent
 * values. stop() releases the handlers and clears the subscriptions, so start() can be called
 * again.
 */
package com.veltavo.player.cast

import com.veltavo.player.cast.ads.toAdBreak
import com.veltavo.player.cast.channel.CastMessageChannel
import com.veltavo.player.cast.data.getLastCastPositionMs
import com.veltavo.player.cast.events.CastCoordinator
import com.veltavo.player.cast.events.CastEvent
import com.veltavo.player.cast.receiver.RemotePlayerEvent
import com.veltavo.player.cast.receiver.RemotePlayerStatusHandler
import com.veltavo.player.cast.session.CastSessionEvent
import com.veltavo.player.cast.session.CastSessionMonitor
import com.veltavo.player.cast.state.CastStateEvent
import com.veltavo.player.cast.state.CastStateMonitor
import com.veltavo.player.cast.utils.log.CastLogger
import com.google.android.gms.cast.framework.SessionManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

internal class CastSessionCoordinator(
    private val castStateHandler: CastStateMonitor,
    private val castSessionEventHandler: CastSessionMonitor,
    private val remotePlayerStatusHandler: RemotePlayerStatusHandler,
    private val castChannelHandler: CastMessageChannel,
    private val sessionManager: SessionManager
) : CastCoordinator {

    private val disposables = CompositeDisposable()
    private var castState: CastStateEvent = CastStateEvent.Unknown

    /**
     * Because this is a PublishSubject, subscribers only receive events emitted after they
     * subscribe, and nothing is replayed.
     */
    private val castEventSubject: PublishSubject<CastEvent> = PublishSubject.create()
    override val castEvents: Observable<CastEvent>
        get() = castEventSubject

    /**
     * Session events other than Started, Ended and Connected are logged and otherwise ignored.
     */
    private fun onCastSessionEvent(it: CastSessionEvent) {
        CastLogger.logMessage("onCastSessionEvent: $it")
        when (it) {
            is CastSessionEvent.Started -> handleSessionStarted(it)
            is CastSessionEvent.Ended -> handleSessionEnded(it)
            is CastSessionEvent.Connected -> publishDeviceName()
            else -> {}
        }
    }

    /**
     * The status handler starts before any events are emitted. Two events follow: a
     * session-started event and a playback-start event, both with the same device name.
     */
    private fun handleSessionStarted(it: CastSessionEvent.Started) {
        remotePlayerStatusHandler.start()
        castEventSubject.onNext(CastEvent.CastSessionStarted(it.deviceName))
        castEventSubject.onNext(CastEvent.CastPlaybackSessionStart(it.deviceName))
        castChannelHandler.attachCallbacks()
    }

    /**
     * The terminated event carries the last cast position, taken from the interrupted content
     * type.
     */
    private fun handleSessionEnded(it: CastSessionEvent.Ended) {
        remotePlayerStatusHandler.release()
        castEventSubject.onNext(CastEvent.CastSessionTerminated(it.interruptedContentType.getLastCastPositionMs()))
        castChannelHandler.detachCallbacks()
    }

    /**
     * Used when a session is joined by connecting rather than starting. It emits only the
     * playback-start event, and the device name falls back to an empty string when no session or
     * device is available.
     */
    private fun publishDeviceName() {
        remotePlayerStatusHandler.start()
        val deviceName = sessionManager.currentCastSession?.castDevice?.friendlyName ?: ""
        castEventSubject.onNext(CastEvent.CastPlaybackSessionStart(deviceName))
    }

    /**
     * Returns the state monitor's stream directly, independent of the subscription made in
     * start().
     */
    override fun observeCastState(): Observable<CastStateEvent> =
        castStateHandler.getStates()

    private fun onCastStateChanged(castState: CastStateEvent) {
        CastLogger.logMessage("onCastStateChanged: $castState")
        this.castState = castState
    }

    private fun onRemotePlayerEvent(event: RemotePlayerEvent) {
        CastLogger.logDebug("DiscoPlayer- onRemotePlayerEvent: $event")
        // Idle and Error both end the cast session as far as observers can tell. Ad breaks on
        // Playing are converted item by item.
        val castEvent: CastEvent = when (event) {
            is RemotePlayerEvent.Loading -> CastEvent.CastPlaybackLoading(event.contentId)
            is RemotePlayerEvent.Idle, is RemotePlayerEvent.Error -> CastEvent.CastSessionEnded
            is RemotePlayerEvent.Playing -> CastEvent.CastPlaybackPlaying(event.adBreaks.map { it.toAdBreak() })
            is RemotePlayerEvent.Buffering -> CastEvent.CastPlaybackBuffering
            is RemotePlayerEvent.Completed -> CastEvent.CastPlaybackCompleted
            is RemotePlayerEvent.Paused -> CastEvent.CastPlaybackPaused
            is RemotePlayerEvent.ProgressChanged -> CastEvent.CastPlaybackPositionUpdated(event.progressMs, event.durationMs)
        }

        castEventSubject.onNext(castEvent)
    }

    /**
     * Calls stop() first so that a repeated start() never leaves duplicate subscriptions.
     */
    fun start() {
        stop()

        castStateHandler.getStates()
            .subscribe {
                onCastStateChanged(it)
            }
            .addTo(disposables)

        castSessionEventHandler.getEvents()
            .subscribe {
                onCastSessionEvent(it)
            }
            .addTo(disposables)

        remotePlayerStatusHandler.getPlayerEvents()
            .subscribe {
                onRemotePlayerEvent(it)
            }
            .addTo(disposables)

        // The session monitor starts only after all three streams are subscribed, so events it
        // emits on starting reach handlers that are already listening.
        castSessionEventHandler.start()
    }

    fun stop() {
        castSessionEventHandler.stop()
        remotePlayerStatusHandler.release()
        // clear() rather than dispose() keeps the CompositeDisposable usable for the next start().
        disposables.clear()
    }
}
