package com.veltavo.playerview

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.ads.AdPlaybackController
import com.veltavo.ads.client.AdClientView
import com.veltavo.common.activity
import com.veltavo.common.isTvUiMode
import com.veltavo.debugoverlay.DebugTouchTriggerDetector
import com.veltavo.debugoverlay.DebugViewTrigger
import com.veltavo.debugoverlay.PlayerDebugOverlayView
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.errors.ErrorViewController
import com.veltavo.errors.PlayerErrorHandler
import com.veltavo.errors.ErrorView
import com.veltavo.exoplayer.SeekMediator
import com.veltavo.plugin.PlayerPluginBridge
import com.veltavo.plugin.PluginManager
import com.veltavo.player.cast.state.CastStateEvent
import com.veltavo.videoplayer.common.plugin.PluginLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import com.veltavo.playnext.PlayNextEvent
import com.veltavo.presenter.AdPluginPresenter
import com.veltavo.presenter.PlayerBinder
import com.veltavo.skipsection.SkipSection
import com.veltavo.tracks.MediaTrack2
import com.veltavo.utils.connectivity.ConnectivityProvider
import com.veltavo.utils.connectivity.MobileNetworkCallback
import com.veltavo.utils.connectivity.StreamOverMobileUseCase
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.LayoutIds
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.common.ads.AdCuePoint
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.FullScreenMode
import com.veltavo.videoplayer.common.core.FullscreenController
import com.veltavo.videoplayer.common.core.OverlayState
import com.veltavo.videoplayer.common.core.PlaybackInitiator
import com.veltavo.videoplayer.common.core.PlaybackType2
import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlayerStateChange
import com.veltavo.videoplayer.common.core.PlaylistController
import com.veltavo.videoplayer.common.core.SeekRequest
import com.veltavo.videoplayer.common.core.TrackChange
import com.veltavo.videoplayer.common.events.PlayerControlsEvent
import com.veltavo.videoplayer.common.events.VideoCompletedEvent
import com.veltavo.videoplayer.common.mediasession.MediaSessionEvent
import com.veltavo.videoplayer.common.plugin.PluginRegistry
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import com.veltavo.videoplayer.common.plugin.ads.click.AdClickHandler
import com.veltavo.videoplayer.common.plugin.ads.client.AdClientLayout
import com.veltavo.videoplayer.common.plugin.ads.client.ClientAdPlugin
import com.veltavo.videoplayer.common.plugin.ads.client.ClientAdViewCallbacks
import com.veltavo.videoplayer.common.providers.MediaProvider
import com.veltavo.videoplayer.common.providers.ProviderResult
import com.google.android.exoplayer2.upstream.cache.Cache
import discovery.koin.core.parameter.parametersOf
import io.reactivex.Observable

/**
 * Kotlin evaluates default arguments in order, so resolvedAttrs is computed first and then handed
 * to both default child views, which share one style. Callers may pass their own child views or
 * click handler in place of the defaults.
 */
open class PlayerView2 @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
        private val resolvedAttrs: PlayerViewStyle = PlayerViewStyleCache.getOrCreate(context, attrs),
        private val discoveryMediaPlayerView: DiscoveryMediaPlayerView = DiscoveryMediaPlayerView(context, attrs, defStyleAttr, resolvedAttrs),
        private val clientAdView: AdClientView = AdClientView(context, attrs, defStyleAttr, resolvedAttrs),
        private val adClickPluginContext: AdClickHandler = AdClickHandler(context))
    : ConstraintLayout(context, attrs, defStyleAttr),
    PlayerEventStreams,
    PlayerCapability,
    FullscreenController,
    PlaylistController,
    ClientAdViewCallbacks,
    AdPluginPresenter,
    ErrorViewController {

    /**
     * These four fields hold the same player object; each name only groups the calls made through
     * it.
     */
    private val playerObservables: DiscoveryVideoPlayer = discoveryMediaPlayerView.discoveryPlayer
    private val playerControls: DiscoveryVideoPlayer = discoveryMediaPlayerView.discoveryPlayer
    private val fullscreenController: DiscoveryVideoPlayer = discoveryMediaPlayerView.discoveryPlayer
    private val playlistController: DiscoveryVideoPlayer = discoveryMediaPlayerView.discoveryPlayer

    /**
     * Its parameter lambda passes this view and the player; the presenter below also takes this
     * manager, so resolving the presenter goes through it as well.
     */
    private val playerAdManager: AdPlaybackController by KoinHolder.getOrStart(context).inject {
        parametersOf(context, this, discoveryMediaPlayerView.discoveryPlayer)
    }

    private val playerViewPresenter: PlayerBinder by KoinHolder.getOrStart(context).inject {
        parametersOf(context, this, discoveryMediaPlayerView.discoveryPlayer.getPlaylistProvider(), playerAdManager)
    }

    private val discoveryPluginDelegate: PlayerPluginBridge by KoinHolder.getOrStart(context).inject {
        parametersOf(discoveryMediaPlayerView.discoveryPlayer)
    }

    /**
     * Each session-scoped field asks for the same scope name and id, so the first request creates
     * the scope and the later ones share it.
     */
    private val connectivityProvider: ConnectivityProvider by KoinHolder.getOrStart(context)
        .getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).inject()
    private val streamOverMobileUseCase: StreamOverMobileUseCase by KoinHolder.getOrStart(context)
        .getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).inject()
    private val connectivityCallback: MobileNetworkCallback by KoinHolder.getOrStart(context)
        .getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).inject()

    // Creates the player session scope if it doesn't already exist.
    private val debugOverlayManager: DebugViewTrigger? = KoinHolder.getOrStart(context)
        .getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).getOrNull()

    // The debug overlay's touch trigger, which counts the taps on the player.
    private val debugTouchTrigger: DebugTouchTriggerDetector? = KoinHolder.getOrStart(context)
        .getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).getOrNull()

    /**
     * Duplicates are allowed, so a lambda registered twice is called twice on every notification.
     */
    private val layoutListeners = mutableListOf<(View) -> Unit>()

    /**
     * Assigned in init before anything reads playerErrorHandler, whose parameter lambda reads this
     * property; a read before that assignment throws the lateinit exception.
     */
    private lateinit var playerErrorView: ErrorView
    /**
     * Has no initializer, so Kotlin requires the init block to assign it before construction ends.
     */
    private var debugOverlayView: PlayerDebugOverlayView

    private val playerErrorHandler: PlayerErrorHandler by KoinHolder.getOrStart(context).inject {
        parametersOf(this, playerErrorView, this.discoveryMediaPlayerView.discoveryPlayer, connectivityProvider, streamOverMobileUseCase)
    }

    private val seekMediator: SeekMediator by KoinHolder.getOrStart(context).inject()

    private val castStates: Observable<CastStateEvent> by KoinHolder.getOrStart(context).inject()

    /**
     * Children are added in drawing order: the player at the bottom, then the ad view, the error
     * view and finally the debug overlay on top. watchChildViews runs before the first addView so
     * the hierarchy listener sees the player view being added.
     */
    init {
        DiscoLog.logDebug("Creating DiscoveryPlayerView - $this")
        // Inflated with attachToRoot false, so the returned root is the error view itself and is
        // added explicitly below.
        playerErrorView = LayoutInflater.from(context).inflate(LayoutIds.playerErrorView, this, false) as ErrorView
        debugOverlayView = LayoutInflater.from(context).inflate(LayoutIds.playerDebugOverlay, this, false) as PlayerDebugOverlayView
        // This is the first read of playerErrorHandler, so its parameters pick up the error view
        // inflated just above.
        playerErrorView.errorHandler = playerErrorHandler
        watchChildViews()
        addView(discoveryMediaPlayerView)
        addView(clientAdView)
        addView(playerErrorView)
        addView(debugOverlayView)
    }

    /**
     * Property initializers and init blocks run in textual order, so this reads playerErrorHandler
     * after the init block has set up the error view.
     */
    val retryObservable: Observable<Unit> = playerErrorHandler.retryObservable

    /**
     * These getters read the player's stream on every access and keep no reference of their own.
     */
    val playerControlsInteractionObservable: Observable<PlayerControlsEvent>
        get() = playerObservables.overlayEvents

    val overlayPlayNextEvents: Observable<PlayNextEvent>
        get() = playerObservables.playNextEvents

    val rwdSpeedFactorObservable: Observable<Int>
        get() = playerObservables.videoPositionObservable

    val ffSpeedFactorObservable: Observable<Int>
        get() = playerObservables.selectedAudioIndex

    fun resumePlayback() = playerControls.resumePlayback()

    val volumeChangedObservable: Observable<Float>
        get() = playerObservables.playbackSpeedObservable

    /**
     * Retrieve the Ad Impl used by this ad plugin.
     * @return the Ad Impl used by this ad plugin.
     */
    val adImpl: AdClientLayout
        get() = clientAdView.adImpl

    val adViewLayout: FrameLayout?
        get() = clientAdView.adViewLayout

    val playerSizeChangedObservable: Observable<PlayerStateChange>
        get() = playerObservables.playerEventsObservable

    val videoSizeChangedObservable: Observable<PlayerStateChange>
        get() = playerObservables.playbackEvents

    /**
     * The playlist members forward to the player unchanged, so positions and items follow the
     * player's own playlist rules.
     */
    override fun isLooping() = playlistController.isLooping()

    override fun addItem(videoItem: MediaItem, pos: Int) = playlistController.addItem(videoItem, pos)

    override fun addAllItems(videoItems: List<MediaItem>, pos: Int) = playlistController.addAllItems(videoItems, pos)

    override fun playNext(initiator: PlaybackInitiator, playbackType: PlaybackType2) =
        playlistController.playNext(initiator, playbackType)

    /**
     * Asks the player for a fresh snapshot on each read, not the last value seen on
     * playerStateObservable.
     */
    val playerState: PlayerEvent2
        get() = playerControls.getPlayerStateSnapshot()

    override val playerStateObservable: Observable<PlayerEvent2>
        get() = playerObservables.playerStateObservable

    val analyticsMetaDataObservable: Observable<PlayerEvent>
        get() = playerObservables.playerEventObservable

    val playbackProgress: Long
        get() = playerControls.playbackProgress

    /**
     * inContentTime is passed through untouched; how content time differs from overall time is
     * decided by the player.
     */
    override fun getPlaybackTime(inContentTime: Boolean): Long =
        playerControls.getPlaybackTime(inContentTime)

    override val currentItem: MediaItem
        get() = playlistController.currentItem

    override val  playlistPosition: Int
        get() = playlistController.playlistPosition

    override val  playlistSize: Int
        get() = playlistController.playlistSize

    override fun playItemAt(pos: Int, initiator: PlaybackInitiator) = playlistController.playItemAt(pos, initiator)

    override fun playItem(videoItem: MediaItem, initiator: PlaybackInitiator) = playlistController.playItem(videoItem, initiator)

    override fun getMediaItemAt(position: Int): MediaItem = playlistController.getMediaItemAt(position)

    override fun isLastItem(): Boolean = playlistController.isLastItem()

    override fun setReady(ready: Boolean) = playlistController.setReady(ready)

    val pipStateChangedObservable: Observable<OverlayState>
        get() = playerObservables.trackSelectionStream

    val videoAboutToEndObservable: Observable<Boolean>
        get() = playerObservables.aboutToEndObservable

    val videoCompletedObservable: Observable<VideoCompletedEvent>
        get() = playerObservables.playbackCompletedEvents

    /**
     * The UI metadata is converted with toMetadata before it reaches the player.
     */
    fun updateMetadata(newUIMetadata: MediaItem.PlayerUIMetadata) {
        discoveryMediaPlayerView.discoveryPlayer.updateMetadata(newUIMetadata.toMetadata())
    }

    /**
     * The debug trigger sees every touch before the children do, whether or not they consume it,
     * and its result never changes the returned value; with no trigger in the scope, touches are
     * only forwarded.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        debugTouchTrigger?.onTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    @Suppress("ComplexMethod")
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The presenter sees every key event first, including null events and the play and pause
        // keys consumed below, and its result is ignored.
        playerViewPresenter.dispatchKeyEvent(event)
        // Key events reach the debug overlay manager only in TV UI mode; a null event is skipped
        // because takeIf is not reached.
        val tryHandleEventInDebug: KeyEvent? = event?.takeIf { context.isTvUiMode }
        tryHandleEventInDebug?.let {
            debugOverlayManager?.onKeyEvent(it)
        }
        if (event == null) return super.dispatchKeyEvent(event)
        // For example, a KEYCODE_MEDIA_FAST_FORWARD down event goes to the children as
        // KEYCODE_DPAD_RIGHT with the same action and times, while play, pause and play-pause
        // return true, so past this point they never reach the children.
        return when (event.keyCode) {
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> dispatchMappedKey(event, KeyEvent.KEYCODE_DPAD_RIGHT)
            KeyEvent.KEYCODE_MEDIA_REWIND -> dispatchMappedKey(event, KeyEvent.KEYCODE_DPAD_LEFT)
            // Consumed without being propagated
            KeyEvent.KEYCODE_MEDIA_PAUSE,
            KeyEvent.KEYCODE_MEDIA_PLAY,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> true
            else -> super.dispatchKeyEvent(event)
        }
    }

    /**
     * Copies only the down time, event time, action and repeat count; every other field of the new
     * event keeps the constructor's default.
     */
    private fun dispatchMappedKey(originalEvent: KeyEvent, mappedKeyCode: Int): Boolean {
        val propagatedEvent = KeyEvent(originalEvent.downTime,
            originalEvent.eventTime,
            originalEvent.action,
            mappedKeyCode,
            originalEvent.repeatCount)
        // Calls the parent's dispatch instead of this override, so the mapped event is neither
        // shown to the presenter again nor mapped a second time.
        return super.dispatchKeyEvent(propagatedEvent)
    }

    /**
     * Registers [updateRequest] and invokes it right away with the media player view.
     */
    fun addLayoutListener(updateRequest: (View) -> Unit) {
        // The listener is called right away and then again on every later notifyLayoutListeners.
        layoutListeners += updateRequest
        updateRequest.invoke(discoveryMediaPlayerView)
    }

    /**
     * Calls the listeners in registration order, each with the media player view.
     */
    internal fun notifyLayoutListeners() {
        layoutListeners.forEach {
            it(discoveryMediaPlayerView)
        }
    }

    /**
     * A ViewGroup holds a single hierarchy listener, so this replaces any set earlier, and any set
     * later replaces it.
     */
    private fun watchChildViews() {
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                // Only adding the media player view triggers the listeners; the post defers them
                // until after the current work, here until after the init block's addView calls.
                if (child == discoveryMediaPlayerView) post { notifyLayoutListeners() }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
    }

    override val upNextClickedObservable: Observable<MediaItem>
        get() = playerObservables.upNextClickedObservable

    val newPlaylistItemPlaybackObservable: Observable<MediaItem>
        get() = playerObservables.contentModelEvents

    fun pausePlayback() = playerControls.pausePlayback()

    /**
     * Sets up the plugins, connectivity and error handling, adds [mediaItemList] to the playlist
     * and binds the presenter.
     *
     * @param mediaItemList - a list of playable media items
     * @param lifecycleOwner - owner whose lifecycle the connectivity, error handling and presenter are bound to
     * @param service - a [MediaProvider] instance
     * @param pluginFactoryProvider - provides the plugin factories
     * @param config - the player configuration
     */
    fun initialize(mediaItemList: List<MediaItem>,
                   lifecycleOwner: LifecycleOwner,
                   service: MediaProvider?,
                   pluginFactoryProvider: PluginRegistry,
                   config: PlayerConfig) {
        // One plugin manager is built and shared by the plugin wiring, the ad manager and the
        // presenter below; each call to initialize builds another and adds another pair of
        // lifecycle observers.
        val pluginFactory = createPluginFactory(pluginFactoryProvider)
        // The host's destroy releases the player once the plugins have heard of it (a lifecycle tells its
        // observers of a destroy in the reverse order of their adding).
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = discoveryMediaPlayerView.release()
        })
        // Registered after the release observer, so that observer sees the destroy later.
        joinPlugins(pluginFactory, lifecycleOwner)
        playerAdManager.initialize(pluginFactory)
        // The network callback is registered against the owner's lifecycle rather than held by
        // this view.
        connectivityProvider.registerNetworkCallback(lifecycleOwner.lifecycle, connectivityCallback)
        playerErrorHandler.attachToLifecycle(lifecycleOwner.lifecycle)
        // The player is set up with the owner and config before the playlist is filled and before
        // the presenter is bound.
        discoveryMediaPlayerView.initializePlayer(lifecycleOwner, config)
        // addAllItems and setMediaService both act on the player's playlist provider; the service
        // may be null.
        with(discoveryMediaPlayerView.discoveryPlayer.getPlaylistProvider()) {
            addAllItems(mediaItemList)
            setMediaService(service)
        }
        // Binding comes last, once the player has its config, items and media service.
        playerViewPresenter.bind(pluginFactory, lifecycleOwner.lifecycle)
    }

    /**
     * Every call returns a new manager that already holds an AdTechPlugin built from the player's
     * ad delegate, the client ad view and the click handler given to the constructor.
     */
    internal fun createPluginFactory(pluginFactoryProvider: PluginRegistry): PluginManager {
        val desiredPluginFactory = PluginManager(pluginFactoryProvider, discoveryPluginDelegate, seekMediator)
        desiredPluginFactory.addPlugin(
            AdTechPlugin(discoveryMediaPlayerView.adTechDelegate, clientAdView, adClickPluginContext)
        )
        return desiredPluginFactory
    }

    /**
     * Hands the plugins the player's metadata (the loaded item first) and states, the seeks its seek
     * mediator holds for them, the cast state and the host's pause, stop and destroy, until the host
     * is destroyed.
     */
    private fun joinPlugins(plugins: PluginManager, lifecycleOwner: LifecycleOwner) {
        // The four subscriptions are gathered so that one dispose on destroy ends them all.
        val subscriptions = CompositeDisposable(
            playerObservables.playerEventObservable.subscribe(plugins::onVideoMetaData),
            playerObservables.playerStateObservable.subscribe(plugins::notifyPlayerState),
            seekRequestObservable.subscribe(plugins::handleSeekRequest),
            castStates.subscribe(plugins::notifyCastState)
        )
        // Pause and stop are only passed on to the plugins; destroy passes ON_DESTROY first and
        // disposes the subscriptions after, so the plugins can still get events while handling it.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) = plugins.notifyLifecycle(PluginLifecycleEvent.ON_PAUSE)

            override fun onStop(owner: LifecycleOwner) = plugins.notifyLifecycle(PluginLifecycleEvent.ON_STOP)

            override fun onDestroy(owner: LifecycleOwner) {
                plugins.notifyLifecycle(PluginLifecycleEvent.ON_DESTROY)
                subscriptions.dispose()
            }
        })
    }

    fun setAutoPlayEnabled(isEnabled: Boolean) {
        playlistController.setAutoPlay(isEnabled)
    }

    fun getFullscreenObservable(): Observable<Boolean> =
        playerObservables.playingStateObservable

    fun stopPlayback() {
        playerControls.resetPlayer()
    }

    fun setVolume(value: Float) {
        playerControls.setPlaybackSpeed(value)
    }

    /**
     *
     * Handle the given [state].
     *
     * @param state The current state of PictureInPicture.
     */
    fun onPipStateChanged(state: OverlayState) {
        // The state is handed to the player's pipHandler, which does all of the handling.
        discoveryMediaPlayerView.discoveryPlayer.pipHandler.onPipStateChanged(state)
    }

    /**
     * Attaches the plugin to the same ad view that createPluginFactory handed to AdTechPlugin.
     */
    override fun setClientAdPlugin(pluginClient: ClientAdPlugin<*>) {
        clientAdView.attachAdPlugin(pluginClient)
    }

    val captionLanguageChangeObservable: Observable<TrackChange<MediaTrack2.CaptionTrack>>
        get() = playerObservables.captionTrackResults
    val captionStateChangeObservable: Observable<TrackChange<Boolean>>
        get() = playerObservables.captionEnabledResults
    val audioLanguageChangeObservable: Observable<TrackChange<MediaTrack2.AudioTrack>>
        get() = playerObservables.audioTrackResults
    val audioLanguageObservable: Observable<MediaTrack2.AudioTrack>
        get() = playerObservables.audioTrackEvents
    val captionLanguageObservable: Observable<MediaTrack2.CaptionTrack>
        get() = playerObservables.captionTrackEvents
    val captionStateObservable: Observable<Boolean>
        get() = playerObservables.captionEnabledEvents
    val sessionStartObservable: Observable<Unit>
        get() = playerObservables.startEventObservable
    override val adEventObservable: Observable<AdEvent>
        get() = playerObservables.adEventObservable
    val adCuePointsObservable: Observable<List<AdCuePoint>>
        get() = playerObservables.adsListObservable
    val mediaSessionObservable: Observable<MediaSessionEvent>
        get() = playerObservables.mediaSessionEvents
    val recapSectionObservable: Observable<SkipSection.RecapSection>
        get() = playerObservables.skipSectionSubject
    val introSectionObservable: Observable<SkipSection.IntroSection>
        get() = playerObservables.skipSectionEvents
    val resolverObservable: Observable<ProviderResult>
        get() = playerObservables.results
    override val fullscreenModeObservable: Observable<FullScreenMode>
        get() = playerObservables.fullscreenModeObservable
    val fullscreenButtonClickObservable: Observable<FullScreenMode>
        get() = playerObservables.fullscreenButtonClickObservable
    /**
     * joinPlugins subscribes to this stream and hands each request to the plugins.
     */
    val seekRequestObservable: Observable<SeekRequest>
        get() = playerObservables.overlayObservable

    /**
     * Shows the media player and hides the ad and error views.
     */
    override fun clearAds() {
        // GONE removes a view from layout as well as from sight, so the player takes back the
        // space the other views held.
        discoveryMediaPlayerView.visibility = View.VISIBLE
        clientAdView.visibility = View.GONE
        playerErrorView.visibility = View.GONE
    }

    /**
     * Shows the ad view and hides the media player and error views.
     */
    override fun startAds() {
        // Afterwards isAdPlaying reports true, and showErrorView ignores its calls until clearAds
        // runs.
        discoveryMediaPlayerView.visibility = View.GONE
        clientAdView.visibility = View.VISIBLE
        playerErrorView.visibility = View.GONE
    }

    override fun isAdPlaying(): Boolean {
        // Reads only the ad view's visibility, so the result follows the most recent startAds or
        // clearAds call.
        return clientAdView.visibility == View.VISIBLE
    }

    override fun observeBuffering(): Observable<Boolean> =
        playerObservables.observeBuffering()

    override fun observeVisible(): Observable<Boolean> =
        playerObservables.observeVisible()

    override fun contentRatingOverlayVisibility(): Observable<Boolean> =
        playerObservables.contentRatingOverlayVisibility()

    /**
     * Declares [downloadsCache] in the player session scope.
     *
     * @param downloadsCache
     */
    fun setDownloadsCache(downloadsCache: Cache?) {
        // A null cache does nothing; otherwise the cache is declared in the shared player-session
        // scope, where later lookups in that scope can resolve it.
        downloadsCache?.let {
            val configScope = KoinHolder.getOrStart(context)
                .getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
            configScope.declare(it)
        }
    }

    /**
     * Calls [PlayerBinder.start].
     */
    override fun retryPlayback() {
        playerViewPresenter.start()
    }

    override fun dismissError() {
        // Clears the player's state only; it does not hide the error view itself.
        discoveryMediaPlayerView.discoveryPlayer.clearState()
    }

    /**
     * Shows the error view in place of the media player, or the other way round.
     * Does nothing while the ad view is visible.
     *
     * @param show whether the error view should be shown.
     */
    override fun showErrorView(show: Boolean) {
        // For example, showErrorView(true) while no ad is shown sets the player view to GONE and
        // the error view to VISIBLE, and false reverses that; while the ad view is visible neither
        // changes.
        if (clientAdView.visibility == View.VISIBLE) return
        discoveryMediaPlayerView.isVisible = !show
        playerErrorView.isVisible = show
    }

    override fun setFullscreenMode(fullscreenMode: FullScreenMode, orientation: Int) {
        // The orientation is passed through unchanged with the mode.
        fullscreenController.setFullscreenMode(fullscreenMode, orientation)
    }

    fun isPresenterInitialized(): Boolean {
        // Reading playerViewPresenter goes through its injection delegate, whose parameter lambda
        // also reads playerAdManager.
        return playerViewPresenter.isInitialized()
    }
}
