/*
 * Subscribes to a player view's Rx streams (controls, ads, up-next clicks, player state,
 * fullscreen, overlay play-next, media session, video completion) and turns them into LiveData
 * values for the UI and into analytics through the injected trigger and tracker registry.
 * observePlayerView wires up every stream, each subscription joins one CompositeDisposable, and
 * dispose() ends them all. The subscribers write shared fields: adPlaying, serverAdId,
 * seekStarted, dismissType, upNextVideo and currentCollectionItem. publishEvent reads these fields
 * when it builds each PlayerEventModel. setCurrentCollectionItem must therefore run before events
 * arrive, or the content fields stay null. Control-like events pass through routeEvent, which
 * collapses repeated seeks until the player reports Playing again.
 */
package com.veltavo.tve.ui.components.presenters

import android.os.Build
import androidx.lifecycle.LiveData
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.presentation.LunaModalActivity
import com.veltavo.luna.presentation.VideoContainerView
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.playerview.PlayerView2
import com.veltavo.playnext.PlayNextEvent
import com.veltavo.tve.data.reporting.PlayerStateReporter
import com.veltavo.tve.domain.usecases.PipConfigUseCase
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.componenteventtriggers.PlayerEventModel
import com.veltavo.tve.eventmanager.componenteventtriggers.PlayerEventTrigger
import com.veltavo.tve.eventmanager.events.EventFactory
import com.veltavo.tve.ui.components.utils.ElementType
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.FullScreenMode
import com.veltavo.videoplayer.common.core.PlaybackInitiator
import com.veltavo.videoplayer.common.core.PlaybackType2
import com.veltavo.videoplayer.common.core.PlayerEvent2.Idle
import com.veltavo.videoplayer.common.core.PlayerEvent2.Playing
import com.veltavo.videoplayer.common.core.PlayerEvent2.Resumed
import com.veltavo.videoplayer.common.core.PlayerEvent2.VideoError
import com.veltavo.videoplayer.common.events.PlayerControlsEvent
import com.veltavo.videoplayer.common.events.PlayerControlsInteraction
import com.veltavo.videoplayer.common.mediasession.MediaSessionEvent
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import com.veltavo.videoplayer.common.plugin.ads.AdEvent.AdClicked
import com.veltavo.videoplayer.common.plugin.ads.AdEvent.AdComplete
import com.veltavo.videoplayer.common.plugin.ads.AdEvent.AdRollEnd
import com.veltavo.videoplayer.common.plugin.ads.AdEvent.AdRollStart
import com.veltavo.videoplayer.common.plugin.ads.AdEvent.AdStart
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

/**
 * internalName is copied unchanged into every PlayerEventModel that publishEvent builds.
 */
class PlayerOverlayPresenter(private val internalName: String) : KoinComponent {
    private val reporting: PlayerStateReporter by inject()
    private val playerSettings: LunaInitializer by inject()
    private val upNextUseCase: PipConfigUseCase by inject()
    /**
     * Every subscription made here is added to this container; clear() in dispose() ends them but
     * leaves the container usable for a later observePlayerView call.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each public LiveData is a read-only view of the private SingleLiveEvent beside it, so only
     * this class sets values.
     */
    val adActive: LiveData<Boolean> get() = adActiveState
    private val adActiveState = SingleLiveEvent<Boolean>()

    val playNext: LiveData<ElementType> get() = playNextState
    private val playNextState = SingleLiveEvent<ElementType>()

    val fullscreen: LiveData<Boolean> get() = fullscreenState
    private val fullscreenState = SingleLiveEvent<Boolean>()

    val upNextDismissed: LiveData<Boolean> get() = upNextDismissedState
    private val upNextDismissedState = SingleLiveEvent<Boolean>()

    private val componentEventTriggers: PlayerEventTrigger by inject()
    /**
     * Last dismiss reason from the overlay; observeVideoCompleted reads it and resets it to
     * COUNTDOWN_END, so a dismiss affects only the next completion.
     */
    private var dismissType: PlayNextEvent.DismissType = PlayNextEvent.DismissType.COUNTDOWN_END
    var upNextVideo: Video? = null
        private set
    /**
     * True from an AdRollStart or AdStart until an AdRollEnd or AdComplete; while true,
     * publishEvent sends "ad" as the content type.
     */
    private var adPlaying: Boolean = false
    /**
     * Set on every ad start and not cleared at ad end, so later events keep carrying the last
     * value; an AdRollStart sets it to an empty string because parseAdId only reads AdStart.
     */
    var serverAdId: String = ""
        private set
    /**
     * Set by the first scrub, forward or rewind in routeEvent and cleared when the player state
     * becomes Playing.
     */
    private var seekStarted: Boolean = false
    private var currentCollectionItem: CollectionItem? = null

    private val eventManager: TrackerRegistry by inject()

    fun observePlayerView(discoveryPlayerView: PlayerView2) {
        // Only Play, Pause and Seek are mapped here, so this controls stream yields just PLAY,
        // PAUSE or SCRUB in observePlaybackEvents.
        observePlaybackEvents(discoveryPlayerView.playerControlsInteractionObservable.map { event ->
            when (event.action) {
                PlayerControlsEvent.Action.Play -> PlayerControlsInteraction.Play
                PlayerControlsEvent.Action.Pause -> PlayerControlsInteraction.Pause
                is PlayerControlsEvent.Action.Seek -> PlayerControlsInteraction.Scrub
            }
        })
        observeAdEvents(discoveryPlayerView.adEventObservable)
        observeUpNextClicks(discoveryPlayerView.upNextClickedObservable)
        observePlayerState(discoveryPlayerView)
        observeFullscreenMode(discoveryPlayerView.fullscreenModeObservable)
        observeOverlayPlayNext(discoveryPlayerView)
        // The up-next subject exists only on a VideoContainerView; for any other view null is
        // passed, nothing is subscribed and upNextVideo stays null.
        observeUpNextVideo((discoveryPlayerView as? VideoContainerView)?.upNextVideoSubject)
        observeMediaSession(discoveryPlayerView)
        observeVideoCompleted(discoveryPlayerView)
    }

    private fun observeVideoCompleted(discoveryPlayerView: PlayerView2) {
        discoveryPlayerView.videoCompletedObservable
            .subscribe(
                {
                    // Emits true only when the overlay was last closed with the close button.
                    // Example: CLOSE_CLICK, then completion gives true; a second completion with
                    // no dismiss in between gives false.
                    upNextDismissedState.setValue(dismissType == PlayNextEvent.DismissType.CLOSE_CLICK)
                    dismissType = PlayNextEvent.DismissType.COUNTDOWN_END
                },
                {
                    Timber.e(it)
                }
            ).addTo(disposables)
    }

    fun observeMediaSession(discoveryPlayerView: PlayerView2) {
        discoveryPlayerView.mediaSessionObservable
            .subscribe(
                { mediaAction ->
                    val activity = discoveryPlayerView.context as? LunaModalActivity
                    // Media-session Play and Pause are routed only when the playback feature is
                    // enabled, the device is API 26 or higher and the activity is in
                    // picture-in-picture mode; otherwise the action is ignored.
                    activity?.run {
                        if (!playerSettings.playbackFeature.isEnabled() ||
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                            !isInPictureInPictureMode
                        ) return@run
                        when (mediaAction) {
                            MediaSessionEvent.Play -> routeEvent(ElementType.PLAY)
                            MediaSessionEvent.Pause -> routeEvent(ElementType.PAUSE)
                            else -> Timber.d("No media action")
                        }
                    }
                },
                { ex ->
                    Timber.e(ex)
                }
            ).addTo(disposables)
    }

    fun resetAdActiveState() {
        adActiveState.setValue(false)
    }

    /**
     * NONE is dropped by routeEvent, so resetting this value never produces analytics.
     */
    fun resetPlayNextState() {
        playNextState.setValue(ElementType.NONE)
    }

    private fun observeFullscreenMode(fullscreenModeObservable: Observable<FullScreenMode>) {
        // Only FullScreenMode.Fullscreen maps to true; any other mode publishes false.
        disposables.add(
            fullscreenModeObservable.subscribe(
                { fullScreenMode ->
                    fullscreenState.setValue(fullScreenMode == FullScreenMode.Fullscreen)
                },
                {
                    Timber.e(it)
                }
            )
        )
    }

    fun observePlayerState(playerView: PlayerView2) {
        // The reporter receives the same state stream and returns its own subscription, which is
        // added so that dispose() stops it as well.
        disposables.add(reporting.reportPlaybackStarts(playerView.playerStateObservable))

        // Playing clears seekStarted so the next seek publishes again. VideoError calls
        // enterPictureInPicture with enablePip false, which turns PiP off when the activity is not
        // already in it.
        playerView.playerStateObservable
            .subscribe(
                { playerState ->
                    when (playerState) {
                        is Resumed -> {
                            // On Resumed, a collection-item event is published for the current
                            // item, and a viewed event too when its video's isFavorite is true; a
                            // null isFavorite counts as false.
                            currentCollectionItem?.let { collectionItem ->
                                eventManager.publish(EventFactory.createCollectionItemEvent(collectionItem))

                                collectionItem.video?.let {
                                    if (it.isFavorite ?: false) {
                                        eventManager.publish(
                                            EventFactory.createCollectionItemViewedEvent(collectionItem)
                                        )
                                    }
                                }
                            }
                        }
                        is Idle -> {
                            // Idle playback may close the PiP window, and then the video completed
                            // event is published.
                            enterPictureInPicture(playerView)

                            // Published after enterPictureInPicture, which in PiP may already have
                            // stopped playback and finished the activity.
                            currentCollectionItem?.let { collectionItem ->
                                eventManager.publish(EventFactory.createVideoCompletedEvent(collectionItem))
                            }
                        }
                        is Playing -> seekStarted = false
                        is VideoError -> enterPictureInPicture(playerView, false)
                        else -> {}
                    }
                },
                { ex ->
                    Timber.e(ex)
                }
            ).addTo(disposables)
    }

    /**
     * The item set here feeds publishEvent and the Resumed, Idle and AdRollStart events; null
     * suppresses those item events and leaves content fields null.
     */
    fun setCurrentCollectionItem(collectionItem: CollectionItem?) {
        currentCollectionItem = collectionItem
    }

    /**
     * Each emitted video replaces upNextVideo, which every later PlayerEventModel carries as
     * upNextVideoItem.
     */
    fun observeUpNextVideo(upNextVideoSubject: io.reactivex.subjects.PublishSubject<Video>?) {
        upNextVideoSubject?.subscribe(
            { video ->
                upNextVideo = video
            },
            { ex ->
                Timber.e(ex)
            }
        )?.let { disposables.add(it) }
    }

    /**
     * CaptionSelection shares CLOSEDCAPTION with ClosedCaption, and any interaction not listed
     * becomes NONE, which routeEvent drops.
     */
    fun observePlaybackEvents(playbackEvent: Observable<PlayerControlsInteraction>) {
        disposables.add(
            playbackEvent
                .subscribe(
                    { elementEvent ->
                        val element = when (elementEvent) {
                            PlayerControlsInteraction.Play -> ElementType.PLAY
                            PlayerControlsInteraction.Pause -> ElementType.PAUSE
                            PlayerControlsInteraction.FastForward -> ElementType.FORWARD
                            PlayerControlsInteraction.Rewind -> ElementType.REWIND
                            PlayerControlsInteraction.SkipForward -> ElementType.SKIPFWD
                            PlayerControlsInteraction.SelectAudio -> ElementType.SELECTAUDIO
                            PlayerControlsInteraction.Fullscreen -> ElementType.FULLSCREEN
                            PlayerControlsInteraction.ClosedCaption -> ElementType.CLOSEDCAPTION
                            PlayerControlsInteraction.CaptionSelection -> ElementType.CLOSEDCAPTION
                            PlayerControlsInteraction.Scrub -> ElementType.SCRUB
                            PlayerControlsInteraction.PlayButton -> ElementType.PLAYBUTTON
                            PlayerControlsInteraction.SkipRecap -> ElementType.SKIPRECAP
                            PlayerControlsInteraction.SkipIntro -> ElementType.SKIPINTRO
                            else -> ElementType.NONE
                        }
                        routeEvent(element)
                    },
                    { ex ->
                        Timber.e(ex)
                    }
                )
        )
    }

    /**
     * The default enablePip is read when the call is made. Nothing happens unless the context is a
     * LunaModalActivity and the feature is enabled. On API 26 or higher in PiP, playback stops and
     * the activity finishes. Otherwise the PiP setting takes enablePip. Example: Idle outside PiP
     * with the feature on sets PiP to true.
     */
    fun enterPictureInPicture(
        playerView: PlayerView2,
        enablePip: Boolean = playerSettings.playbackFeature.isEnabled()
    ) {
        val activity = playerView.context as? LunaModalActivity
        activity?.run {
            if (playerSettings.playbackFeature.isEnabled()) {
                when {
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode) -> {
                        playerView.stopPlayback()
                        finish()
                    }
                    else -> playerSettings.playbackFeature.setPictureInPicture(enablePip)
                }
            }
        }
    }

    /**
     * clear() keeps the container open, unlike dispose() on it, so subscriptions can be made again
     * later.
     */
    fun dispose() {
        disposables.clear()
    }

    /**
     * contentId comes from getItemName and contentType from getItemId, or "ad" while an ad plays;
     * with no current item both are null unless an ad is playing.
     */
    private fun publishEvent(elementType: ElementType) {
        val contentOwner = currentCollectionItem?.run {
            componentEventTriggers.getItemName(this)
        }
        val itemSlugStringMap = when {
            adPlaying -> "ad"
            else -> currentCollectionItem?.run {
                componentEventTriggers.getItemId(this)
            }
        }

        componentEventTriggers.triggerPlayerEvent(
            playerEventModel = PlayerEventModel(
                contentId = contentOwner,
                element = elementType,
                upNextVideoItem = upNextVideo,
                contentType = itemSlugStringMap,
                clickThroughUrl = serverAdId,
                internalName = internalName
            )
        )
    }

    /**
     * Only an AdStart that carries data yields an id, taken from its click-through URL. Any
     * other event, or a missing URL, gives an empty string.
     */
    private fun parseAdId(eventType: AdEvent): String {
        return when {
            eventType is AdStart && eventType.hasEventData ->
                (eventType.data as AdBreakData.AdBreakInfo2.AdMetadata).clickThroughUrl ?: ""
            else -> ""
        }
    }

    /**
     * The type is stored first so the next video completion sees it. Both refreshing branches
     * launch the PiP refresh on a fresh IO scope without waiting, so the trigger or ENDCARD event
     * that follows may fire before the setting changes.
     */
    private fun handleDismiss(type: PlayNextEvent.DismissType) {
        this.dismissType = type

        when (type) {
            PlayNextEvent.DismissType.COUNTDOWN_END -> {
                CoroutineScope(Dispatchers.IO).launch {
                    refreshPipSetting()
                }
                componentEventTriggers.triggerSimpleEvent()
            }
            PlayNextEvent.DismissType.PLAY_NEXT_CLICK -> {
                CoroutineScope(Dispatchers.IO).launch {
                    refreshPipSetting()
                }
                routeEvent(ElementType.ENDCARD)
            }
            // A close click is sent as a CANCEL element click instead of going through routeEvent.
            PlayNextEvent.DismissType.CLOSE_CLICK -> componentEventTriggers.triggerElementClick(ElementType.CANCEL)
            else -> {}
        }
    }

    // Seek events are published once until playback is reported as playing again
    private fun routeEvent(element: ElementType) {
        // Example: Scrub, Scrub, then Forward before Playing publishes only the first SCRUB; after
        // Playing, a Rewind is published again.
        when (element) {
            ElementType.SCRUB -> {
                if (!seekStarted) publishEvent(element)
                seekStarted = true
            }
            ElementType.FORWARD -> {
                if (!seekStarted) publishEvent(element)
                seekStarted = true
            }
            ElementType.REWIND -> {
                if (!seekStarted) publishEvent(element)
                seekStarted = true
            }
            ElementType.NONE -> {}
            else -> publishEvent(element)
        }
    }

    /**
     * On a successful result the PiP setting takes the returned flag, and on a failed result it is
     * set to false. runCatching catches anything thrown inside and discards it, leaving the
     * setting as it was.
     */
    suspend fun refreshPipSetting() {
        runCatching {
            upNextUseCase.isPipEnabled().fold(
                onSuccess = { isPipEnabled ->
                    playerSettings.playbackFeature.setPictureInPicture(isPipEnabled)
                },
                onFailure = {
                    playerSettings.playbackFeature.setPictureInPicture(false)
                }
            )
        }
    }

    /**
     * Reads the flag kept by the ad-event subscription in observeAdEvents.
     */
    fun isAdPlaying() = adPlaying

    fun observeAdEvents(adEvent: Observable<AdEvent>) {
        // AdRollStart reaches two subscriptions: this one publishes an item-added event for the
        // current item, while the one below updates the ad state.
        adEvent.filter { ad ->
                ad is AdRollStart
            }
            .subscribe(
                {
                    currentCollectionItem?.let { collectionItem ->
                        eventManager.publish(EventFactory.createItemAddedEvent(collectionItem))
                    }
                },
                { ex ->
                    Timber.e(ex)
                }
            ).addTo(disposables)

        adEvent.subscribe(
            { eventType ->
                when {
                    // Marks the ad active for both roll and individual ad starts; any ad event not
                    // matched below is ignored.
                    eventType is AdRollStart || eventType is AdStart -> {
                        adPlaying = true
                        serverAdId = parseAdId(eventType)
                        adActiveState.setValue(true)
                    }
                    // Either an ad-roll end or a single ad's completion clears the flag, so a
                    // break with several ads clears it after the first one completes.
                    eventType is AdRollEnd || eventType is AdComplete -> {
                        adPlaying = false
                        adActiveState.setValue(false)
                    }
                    // An ad click both tells the UI through playNextState and publishes LEARNMORE
                    // analytics through routeEvent.
                    eventType is AdClicked -> {
                        val eventName = ElementType.LEARNMORE
                        playNextState.setValue(eventName)
                        routeEvent(eventName)
                    }
                }
            },
            { ex ->
                Timber.e(ex)
            }
        ).addTo(disposables)
    }

    /**
     * Each up-next click only sets ENDCARD for the UI; the ENDCARD analytics event comes from a
     * PLAY_NEXT_CLICK dismiss in handleDismiss.
     */
    fun observeUpNextClicks(upNextClickEvent: Observable<MediaItem>) {
        upNextClickEvent.subscribe(
            {
                playNextState.setValue(ElementType.ENDCARD)
            },
            { ex ->
                Timber.e(ex)
            }
        ).addTo(disposables)
    }

    /**
     * Dismissals go to handleDismiss with their type, and any other overlay event is only logged.
     */
    private fun observeOverlayPlayNext(discoveryPlayerView: PlayerView2) {
        disposables.add(
            discoveryPlayerView.overlayPlayNextEvents
                .subscribe(
                    { playNexDismissVideo ->
                        when (playNexDismissVideo) {
                            is PlayNextEvent.Dismissed -> {
                                // This records the dismiss type that observeVideoCompleted reads
                                // on the next completion.
                                handleDismiss(playNexDismissVideo.dismissType)
                            }
                            // The overlay's "Play next" plays the playlist's next item at once.
                            is PlayNextEvent.PlayNextClicked ->
                                discoveryPlayerView.playNext(PlaybackInitiator.USER, PlaybackType2.END_CARD)
                            else -> Timber.d("other event")
                        }
                    },
                    { ex ->
                        Timber.e(ex)
                    }
                )
        )
    }
}
