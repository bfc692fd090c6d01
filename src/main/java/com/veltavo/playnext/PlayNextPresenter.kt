/*
 * Drives the play-next card for a player. attach subscribes to the cast-connect, seek-complete,
 * about-to-end and buffering streams, and each event updates View2, the overlay state and
 * PlayNextViewStatus. When about-to-end fires and play-next is enabled, the card is filled from
 * the next playlist item and shown. Clicks, seek completion or playback end dismiss it and publish
 * a PlayNextEvent with a dismiss type. attach must run before any other call, because the player
 * is held in a lateinit field.
 */
package com.veltavo.playnext

import android.view.View
import androidx.lifecycle.LifecycleObserver
import com.veltavo.cast.playnext.PlayNextController
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.overlay.OverlayEvent
import com.veltavo.overlay.OverlayInfo
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.presenter.Event
import com.veltavo.presenter.PlayerEventsObservable
import com.veltavo.utils.NullableListUtils
import com.veltavo.utils.ResourcesWrapper
import com.veltavo.utils.RxUtils
import com.veltavo.utils.lifecycle.LifecycleObserverRegistry
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.AccessibilityStringIds
import com.veltavo.videoplayer.AlphaValues
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlaylistController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.abs

class PlayNextPresenter(
    private val viewStatus: PlayNextViewStatus,
    private val resourcesWrapper: ResourcesWrapper,
    private val castPlayNextHandler: PlayNextController,
    private val overlayResetEventPublisher: EventPublisher<OverlayEvent.OverlayResetEvent>,
    private val view: PlayNextContract.View2,
    koinInstance: discovery.koin.core.Koin = KoinHolder.koinApp
) : PlayNextContract {

    /**
     * The collaborators below are resolved lazily from the player-session scope, so each is looked
     * up on first use rather than at construction.
     */
    private val koinScope = koinInstance.getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
    private val eventPublisher: EventPublisher<PlayNextEvent> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        koinScope.get<EventPublisher<PlayNextEvent>>(
            EventPublisher::class,
            discovery.koin.core.qualifier.TypeQualifier(PlayNextEvent::class),
            null
        )
    }
    private val playNextPresenter: PlayerEventsObservable by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        koinScope.get<PlayerEventsObservable>(PlayerEventsObservable::class, null, null)
    }
    private val lifecycleHolder: LifecycleObserverRegistry by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        koinScope.get<LifecycleObserverRegistry>(LifecycleObserverRegistry::class, null, null)
    }
    private val overlayManager: OverlayStateManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        koinScope.get<OverlayStateManager>(OverlayStateManager::class, null, null)
    }
    private lateinit var discoveryPlayer: DiscoveryVideoPlayer
    /**
     * Id of the play-next overlay used in overlay state events; it is -1 when the manager has no
     * overlay of that type.
     */
    private val overlayType: Int by lazy {
        overlayManager.findOverlayIdByType(OverlayInfo.OverlayType.PLAY_NEXT) ?: -1
    }
    /**
     * Reported in Dismissed events. Only the first non-OTHER dismissal sets it, and only a cast
     * connect sets it back to OTHER.
     */
    private var dismissType = PlayNextEvent.DismissType.OTHER
    /**
     * Holds every subscription made by attach and bindOverlayReset. clear disposes them but leaves
     * the container usable for a later attach.
     */
    private val disposables = CompositeDisposable()

    /**
     * Content duration minus the events-observable position, in milliseconds; positive while
     * content remains.
     */
    private val timeToEndMs: Long
        get() {
            val durationMs = discoveryPlayer.getContentDuration(true)
            val playerPosition = playNextPresenter.getPlayerPosition()
            DiscoLog.logDebug("getTimeToEndInContentTimeMs: $durationMs - $playerPosition")
            return durationMs - playerPosition
        }
    private val nextPlaylistPosition: Int
        get() = this.discoveryPlayer.playlistPosition + 1

    private fun bindBufferEnd() {
        val disposable = discoveryPlayer.observeLoadingEnd().subscribe {
            onBufferEnd(it)
        }
        RxUtils.addTo(disposable, disposables)
    }

    private fun onBufferEnd(event: Event.EVENT) {
        view.hideBuffering()
    }

    private fun bindBufferStart() {
        val disposable = discoveryPlayer.observeLoadingStart().subscribe {
            onBufferStart(it)
        }
        RxUtils.addTo(disposable, disposables)
    }

    private fun onBufferStart(event: Event.EVENT) {
        view.showBuffering()
    }

    private fun bindCountdownEnded() {
        // Seek completion is treated as the end of the countdown: the end-of-playlist view is
        // shown, then the playback-ended handling runs.
        val disposable = discoveryPlayer.observeSeekComplete().subscribe {
            onCountdownEnded(it)
        }
        RxUtils.addTo(disposable, disposables)
    }

    private fun onCountdownEnded(event: Event.EVENT) {
        view.showEndOfPlaylist()
        onPlaybackEnded()
    }

    private fun bindSessionStart() {
        val disposable = discoveryPlayer.observeCastConnect().subscribe {
            onSessionStart(it)
        }
        RxUtils.addTo(disposable, disposables)
    }

    private fun onSessionStart(event: Event.EVENT) {
        dismissType = PlayNextEvent.DismissType.OTHER
    }

    private fun bindVideoAboutToEnd() {
        // Switched to the main thread because the handler updates the view; the other streams are
        // handled on whatever thread they emit on.
        val disposable = discoveryPlayer.aboutToEndObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onVideoAboutToEnd(it)
            }
        RxUtils.addTo(disposable, disposables)
    }

    private fun onVideoAboutToEnd(isVideoAboutToEnd: Boolean) {
        // Clears handled state left over from a previous item before deciding whether to show or
        // dismiss.
        viewStatus.resetIfItemChanged(discoveryPlayer.getPlaylistProvider())
        handleVideoAboutToEnd(isVideoAboutToEnd)
    }

    private fun updateProgress() {
        val currentItem = discoveryPlayer.currentItem
        // Falls back to a 30 second window when the item defines no about-to-end time
        val videoAboutToEndTimeMs = currentItem?.metadata?.videoAboutToEndMs?.let {
            // The window is the content duration minus the item's about-to-end mark, e.g. 600000 -
            // 570000 = 30000 ms.
            discoveryPlayer.getContentDuration(true) - it
        } ?: 30000L
        val timeToEnd = timeToEndMs
        DiscoLog.logDebug("timeToEndInContentTimeMs: $timeToEnd - videoAboutToEndTimeMs: $videoAboutToEndTimeMs")
        // Progress is per mille of the window: 15000 ms left of a 30000 ms window gives 15000 *
        // 1000 / 30000 = 500.
        val progress = (timeToEnd * 1000 / videoAboutToEndTimeMs).toInt()
        view.updateProgress(progress, abs(timeToEnd))
    }

    private fun updateNextItemInfo() {
        val nextItem = discoveryPlayer.getContentItem(nextPlaylistPosition)
        nextItem?.metadata?.let {
            // Season/episode text is built only when extra information is non-empty and both
            // numbers are Ints; otherwise an empty string is set.
            val extraInfoStr = it.extraInformation?.let { extraInfo ->
                if (extraInfo.isEmpty()) null else extraInfo
            }?.run {
                val (season, episode) = NullableListUtils.toListOrNull(
                    get("SEASON_NUMBER") as? Int,
                    get("EPISODE_NUMBER") as? Int
                ) ?: return@run null
                resourcesWrapper.getString(AccessibilityStringIds.SEASON_EPISODE, season, episode)
            }.orEmpty()
            view.setNextTitle(it.title)
            view.setNextSubtitle(it.subTitle)
            view.setNextExtraInfo(extraInfoStr)
            view.setNextThumbnail(it.thumbnailUrl)
        }
    }

    private fun setOverlayVisible(isVisible: Boolean) {
        // Publishes through the player's overlay subject, keyed by the play-next overlay id.
        discoveryPlayer.overlayStateSubject.publish(OverlayEvent.OverlayStateEvent(overlayType, isVisible))
    }

    private fun showOverlay() {
        setOverlayVisible(true)
        updateNextItemInfo()
        updateProgress()
        view.show()
        // Marks the item unhandled rather than handled, so onPlaybackEnded can still dismiss it
        // once, and a later about-to-end event can show it again.
        viewStatus.markUnhandled(discoveryPlayer.getPlaylistProvider())
        eventPublisher.publish(PlayNextEvent.Shown)
    }

    override fun <V> attach(player: V) where V : PlayerEventStreams, V : PlaylistController, V : PlayerCapability {
        // The cast throws if the player is not a DiscoveryVideoPlayer, and every other method
        // reads this field.
        discoveryPlayer = player as DiscoveryVideoPlayer
        bindSessionStart()
        bindCountdownEnded()
        bindVideoAboutToEnd()
        bindBufferStart()
        bindBufferEnd()
    }

    override fun onPlaybackEnded() {
        // Runs at most once per item: after dismissing, the item is marked handled, so a second
        // end or seek-complete event does nothing.
        if (!viewStatus.isHandled(discoveryPlayer.getPlaylistProvider())) {
            if (discoveryPlayer.isPlaylistEnded()) {
                dismissWith(PlayNextEvent.DismissType.END_OF_PLAYLIST)
            } else {
                dismissWith(PlayNextEvent.DismissType.COUNTDOWN_END)
            }
            viewStatus.markHandled(discoveryPlayer.getPlaylistProvider())
        }
    }

    override fun onFocusChanged(view: View?, hasFocus: Boolean) {
        view?.alpha = if (hasFocus) {
            resourcesWrapper.getFloat(AlphaValues.FOCUSED)
        } else {
            resourcesWrapper.getFloat(AlphaValues.UNFOCUSED)
        }
    }

    override fun clearSubscriptions() {
        disposables.clear()
    }

    override fun bindOverlayReset() {
        // The view must also implement LifecycleObserver, or this cast throws.
        lifecycleHolder.addObserver(view as LifecycleObserver)
        val disposable = overlayResetEventPublisher.observe().subscribe {
            onOverlayReset(it)
        }
        RxUtils.addTo(disposable, disposables)
    }

    private fun onOverlayReset(event: OverlayEvent.OverlayResetEvent) {
        setOverlayVisible(false)
    }

    override fun onCloseClicked() {
        dismissWith(PlayNextEvent.DismissType.CLOSE_CLICK)
        castPlayNextHandler.onCloseClicked()

        // Turning off auto-play and marking the item handled makes later about-to-end events for
        // it dismiss the card instead of showing it.
        discoveryPlayer.getPlaylistProvider().setAutoPlay(false)
        viewStatus.markHandled(discoveryPlayer.getPlaylistProvider())
    }

    override fun onPlayNextClicked() {
        castPlayNextHandler.onPlayNextClicked()
        // The click event carries the current item, not the next one, and is skipped when there is
        // no current item.
        discoveryPlayer.currentItem?.let {
            eventPublisher.publish(PlayNextEvent.PlayNextClicked(it))
        }
        dismissWith(PlayNextEvent.DismissType.PLAY_NEXT_CLICK)
    }

    private fun dismissWith(dismissType: PlayNextEvent.DismissType) {
        with(overlayManager.currentOverlay) {
            // Hides the overlay state only when play-next is the current overlay, so another
            // visible overlay is left alone.
            if (this?.overlayType == OverlayInfo.OverlayType.PLAY_NEXT) {
                setOverlayVisible(false)
            }
        }
        view.dismiss()

        // Example: a CLOSE_CLICK dismissal followed by a COUNTDOWN_END dismissal still publishes
        // CLOSE_CLICK.
        if (this@PlayNextPresenter.dismissType == PlayNextEvent.DismissType.OTHER) {
            this@PlayNextPresenter.dismissType = dismissType
        }
        eventPublisher.publish(PlayNextEvent.Dismissed(this@PlayNextPresenter.dismissType))
    }

    private fun handleVideoAboutToEnd(isVideoAboutToEnd: Boolean) {
        when {
            // A handled item is dismissed as CLOSE_CLICK, which is reported only if no other type
            // was set first.
            viewStatus.isHandled(discoveryPlayer.getPlaylistProvider()) -> {
                dismissWith(PlayNextEvent.DismissType.CLOSE_CLICK)
            }
            isVideoAboutToEnd && isPlayNextEnabled() -> {
                // At the end of the playlist or in picture-in-picture mode, the card is not shown
                // and the dismissal is reported as END_OF_PLAYLIST.
                if (discoveryPlayer.isPlaylistEnded() || overlayManager.isPipMode) {
                    dismissWith(PlayNextEvent.DismissType.END_OF_PLAYLIST)
                } else {
                    showOverlay()
                }
            }
            else -> {
                // When the video is not about to end or play-next is disabled, only
                // Dismissed(OTHER) is published; the view and the overlay are untouched.
                eventPublisher.publish(PlayNextEvent.Dismissed(PlayNextEvent.DismissType.OTHER))
            }
        }
    }

    /**
     * While casting, the cast handler decides. Otherwise play-next is enabled only when the
     * player's state snapshot is an OriginChange.
     */
    private fun isPlayNextEnabled() = when (castPlayNextHandler.isCasting()) {
        true -> castPlayNextHandler.isPlayNextEnabled()
        false -> (discoveryPlayer.getPlayerStateSnapshot() is PlayerEvent2.OriginChange)
    }

    companion object
}
