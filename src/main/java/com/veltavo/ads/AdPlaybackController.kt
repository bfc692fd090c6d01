/*
 * Routes ad events from the player session to the player, the plugin manager and the overlay
 * system, and switches the presenter between video and ad views. `initialize` must run first with
 * a `PluginManager`. It installs the client-side and SSAI plugins, then subscribes to ad events,
 * overlay-clear clicks and overlay resets, all held in one `CompositeDisposable`. Each ad event is
 * forwarded, then either drives overlay show/hide, publishes pause-ad data, or toggles
 * `ViewState`. Overlay indices come from the `OverlayStateManager` by type, and the server-side
 * index depends on whether the player is connected.
 */
package com.veltavo.ads

import android.content.Context
import com.veltavo.ads.pausead.PauseAdData
import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.ads.ssai.OverlayData
import com.veltavo.di.KoinHolder
import com.veltavo.di.KoinComponent
import com.veltavo.di.PlayerKoinModules
import com.veltavo.overlay.OverlayInfo.OverlayType
import com.veltavo.overlay.OverlayEvent
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.playlist.PlaylistManager
import com.veltavo.plugin.PluginManager
import com.veltavo.presenter.AdPluginPresenter
import com.veltavo.utils.addTo
import com.veltavo.utils.log.DiscoLog as PlayerLogger
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import discovery.koin.core.Koin
import discovery.koin.core.qualifier.TypeQualifier
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * Controls how the Ads module interacts with other components.
 */
@Suppress("TooManyFunctions")
internal class AdPlaybackController(
    private val context: Context,
    private val view: AdPluginPresenter,
    private val discoveryPlayer: DiscoveryVideoPlayer,
    private val extraOverlayRegistry: OverlayStateManager,
    private val overlayResetEventPublisher: EventPublisher<OverlayEvent.OverlayResetEvent>,
    override val koinInstance: Koin = KoinHolder.getOrStart(context)
) : KoinComponent {

    enum class ViewState {
        VIDEO_PLAYER, AD_PLAYER
    }

    interface ViewStateListener {
        fun onViewStateChanged(viewState: ViewState)
    }

    /**
     * Starts as VIDEO_PLAYER, but `applyClientAdPlugin` sets AD_PLAYER directly, without notifying
     * the listener or the presenter.
     */
    private var viewState: ViewState = ViewState.VIDEO_PLAYER
    private val playlistManager: PlaylistManager = discoveryPlayer.getPlaylistProvider()

    private var listener: ViewStateListener? = null

    /**
     * The `run` block executes at construction, so the "playerSession" scope is resolved eagerly.
     * Only the publisher lookup is deferred to first access, and synchronized so concurrent first
     * reads share one instance.
     */
    private val adEventPublisher: EventPublisher<AdEvent> by run {
        val scope = getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
        val qualifier = TypeQualifier(AdEvent::class)
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            scope.get<EventPublisher<AdEvent>>(EventPublisher::class, qualifier, null)
        }
    }

    private val adOverlayClickEventPublisher: EventPublisher<OverlayEvent.OverlayClearEvent> by run {
        val scope = getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
        val qualifier = TypeQualifier(OverlayEvent.OverlayClearEvent::class)
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            scope.get<EventPublisher<OverlayEvent.OverlayClearEvent>>(EventPublisher::class, qualifier, null)
        }
    }

    private var pluginManager: PluginManager? = null

    private val disposables = CompositeDisposable()

    private val ssaiHandler: CastPositionMapper by run {
        val scope = getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            scope.get<CastPositionMapper>(CastPositionMapper::class, null, null)
        }
    }

    /**
     * Resolves the index once, on first read, and caches it. If the type is not registered at that
     * moment, -1 stays cached for this controller's lifetime.
     */
    private fun lazyOverlayIndex(type: OverlayType) = lazy { getOverlayIndex(type) }

    private val serverSideAdOverlayIndex by lazyOverlayIndex(OverlayType.SERVER_SIDE_AD)
    val serverSideAdCastOverlayIndex by lazyOverlayIndex(OverlayType.SERVER_SIDE_AD_CAST)
    val interactiveAdOverlayIndex by lazyOverlayIndex(OverlayType.INTERACTIVE_AD)

    /**
     * Unlike the lazy indices above, this is looked up again on every access.
     */
    private val pauseOverlayIndex: Int
        get() = getOverlayIndex(OverlayType.PAUSE_AD)

    val isVideoPlayerState get() = viewState == ViewState.VIDEO_PLAYER

    private val serverSideOverlayIndex: Int
        get() {
            // Evaluated on each access, so a connection change between showing and hiding an
            // overlay makes them target different indices.
            return if (discoveryPlayer.isConnected) serverSideAdCastOverlayIndex
            else serverSideAdOverlayIndex
        }

    val activeOverlayIndex get() = serverSideOverlayIndex

    /**
     * `clear` disposes the current subscriptions but keeps the composite usable, so `initialize`
     * can subscribe again afterwards.
     */
    fun clearDisposables() {
        disposables.clear()
    }

    // region overlay management
    /**
     * Resets all overlays.
     */
    fun release() {
        // Also triggered by every overlay reset event subscribed in `initialize`.
        hideActiveOverlay()
        hideInteractiveOverlay()
    }

    /**
     * Closes / hides active (server side ad) ad show overlay.
     */
    fun hideActiveOverlay() {
        hideOverlay(activeOverlayIndex)
    }

    fun hideInteractiveOverlay() {
        hideOverlay(interactiveAdOverlayIndex)
    }

    // endregion
    // region overlay helper
    private fun publishOverlayShowEvent(index: Int, data: OverlayEvent.OverlayData?) {
        // Changes only the overlay's data, not its visibility; visibility goes through
        // `publishOverlayVisibilityEvent`.
        discoveryPlayer.overlayDataSubject.publish(OverlayEvent.OverlayDataChangeEvent(index, data))
    }

    fun publishOverlayVisibilityEvent(index: Int, enable: Boolean, data: OverlayEvent.OverlayData?) {
        discoveryPlayer.overlayStateSubject.publish(OverlayEvent.OverlayStateEvent(index, enable, data))
    }

    private fun hideOverlay(index: Int, data: OverlayEvent.OverlayData? = null) {
        publishOverlayVisibilityEvent(index, false, data)
    }

    private fun showOverlay(index: Int, data: OverlayEvent.OverlayData?) {
        publishOverlayVisibilityEvent(index, true, data)
    }

    private fun showInteractiveAdOverlay(adEvent: AdEvent.AdStart) {
        // If the event data is not `AdMetadata`, both fields are null, yet the interactive overlay
        // is still shown.
        val overlayData = OverlayData.AdStartOverlayData(
            interactiveAdProvider = getAdDataFromEvent(adEvent)?.interactiveAdProvider,
            interactiveAdCreative = getAdDataFromEvent(adEvent)?.interactiveAdCreative
        )
        showOverlay(interactiveAdOverlayIndex, overlayData)
    }

    private fun showActiveAdOverlay(adEvent: AdEvent.AdStart) {
        // When the event carries no `AdMetadata`, nothing is shown.
        getAdDataFromEvent(adEvent)?.let {
            val adEndTimeMs = it.adEndInStreamTimeMs
            val overlayData = OverlayData.AdStartOverlayData(
                adEndTimeMs,
                clickThroughUrl = it.clickThroughUrl
            )

            showOverlay(activeOverlayIndex, overlayData)
        }
    }
    // endregion

    @Suppress("MemberVisibilityCanBePrivate")
    fun setViewStateListener(listener: ViewStateListener) {
        this.listener = listener
    }

    /**
     * Safe cast, so any other data type, or null data, yields null.
     */
    private fun getAdDataFromEvent(adEvent: AdEvent.AdStart): AdBreakData.AdBreakInfo2.AdMetadata? =
        adEvent.data as? AdBreakData.AdBreakInfo2.AdMetadata

    /**
     * Initialize the ad controller
     * @param pluginManager Plugin manager reference
     */
    fun initialize(pluginManager: PluginManager) {
        // Must be stored before the two apply calls, which read `pluginManager` and do nothing
        // while it is null.
        this.pluginManager = pluginManager

        applyClientAdPlugin()
        applySsaiPlugin()
        subscribeToEvents()

        // Reset events from outside this controller hide both the server-side and interactive
        // overlays.
        overlayResetEventPublisher.observe().subscribe { release() }.addTo(disposables)
    }

    private fun subscribeToEvents() {
        adEventPublisher.observe()
            .subscribe {
                onAdEvent(it)
            }
            .addTo(disposables)
        // `throttleFirst` lets the first click in each one-second window through. For example,
        // clicks at 0, 400 and 1200 ms produce calls at 0 and 1200 only.
        adOverlayClickEventPublisher.observe()
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .subscribe {
                onOverlayClick()
            }
            .addTo(disposables)
    }

    private fun onAdEvent(adEvent: AdEvent) {
        // Forward AdEvents to the player and to PluginManager
        discoveryPlayer.adEventSubject.onNext(adEvent)
        pluginManager?.notifyAdEvent(adEvent)
        // Local handling runs after the player and plugins have received the event.
        handleAdEvent(adEvent)
    }

    private fun onOverlayClick() {
        // `AdClicked` is published into the same publisher observed in `subscribeToEvents`, so it
        // also passes through `onAdEvent`.
        adEventPublisher.publish(AdEvent.AdClicked())
        pluginManager?.notifyAdClickPlugins()
    }

    private fun getOverlayIndex(type: OverlayType): Int {
        // Yields -1 when no overlay of that type is registered.
        return extraOverlayRegistry.findOverlayIdByType(type) ?: -1
    }

    private fun handleAdEvent(adEvent: AdEvent) {
        PlayerLogger.logDebug("handleAdEvent $adEvent")
        // Branches are checked in order. Any event with `hasEventData` goes to overlay handling,
        // so even `AdRollStart` or `AdRollEnd` carrying data never changes `ViewState` here.
        when {
            adEvent.hasEventData -> {
                handleOverlayAdEvent(adEvent)
            }
            adEvent is AdEvent.PauseAdDataEvent -> showPauseAdOverlay(adEvent)
            else -> updateViewStateFromEvent(adEvent)
        }
    }

    /**
     * Public, so callers can drive the view state directly. Events other than roll start and end
     * are only logged.
     */
    fun updateViewStateFromEvent(adEvent: AdEvent) {
        when (adEvent) {
            is AdEvent.AdRollStart -> setViewState(ViewState.AD_PLAYER)
            is AdEvent.AdRollEnd -> setViewState(ViewState.VIDEO_PLAYER)
            else -> PlayerLogger.logDebug("updateViewStates unhandled $adEvent")
        }
    }

    fun handleOverlayAdEvent(adEvent: AdEvent) {
        when (adEvent) {
            is AdEvent.AdStart -> {
                // Interactive ads get the interactive overlay; all others get the server-side
                // overlay with the end time and click-through URL.
                if (adEvent.isInteractive) {
                    showInteractiveAdOverlay(adEvent)
                } else {
                    showActiveAdOverlay(adEvent)
                }
            }
            is AdEvent.AdRollEnd -> {
                extraOverlayRegistry.currentOverlay?.let {
                    // Hides the current overlay only if it is the interactive or the server-side
                    // ad overlay; any other current overlay, such as the pause overlay, is left
                    // visible.
                    val targetOverlayId: Int? = when (it.index) {
                        interactiveAdOverlayIndex -> it.index
                        activeOverlayIndex -> it.index
                        else -> null
                    }
                    targetOverlayId?.let { overlayId -> hideOverlay(overlayId) }
                }
            }
            is AdEvent.EmptyAdEvent, is AdEvent.IdleAdEvent -> showOverlay(activeOverlayIndex, OverlayData.Dismissal)
            else -> {}
        }
    }

    private fun showPauseAdOverlay(adEvent: AdEvent.PauseAdDataEvent) {
        // Sends only a data change, so the pause overlay's visibility is left to whatever consumes
        // that data.
        publishOverlayShowEvent(pauseOverlayIndex, PauseAdData(adEvent.creative))
    }

    private fun setViewState(viewState: ViewState) {
        // The field is updated before notifying, so a listener reading `isVideoPlayerState` sees
        // the new state. There is no same-state check: repeating a state re-notifies and re-calls
        // `clearAds` or `startAds`.
        this.viewState = viewState
        listener?.onViewStateChanged(viewState)
        when (viewState) {
            ViewState.VIDEO_PLAYER -> view.clearAds()
            ViewState.AD_PLAYER -> view.startAds()
        }
    }

    /**
     * Yields null and changes nothing when the plugin manager is unset or has no client ad plugin.
     */
    private fun applyClientAdPlugin() =
        pluginManager?.getAdClientPlugin()?.run {
            view.setClientAdPlugin(this)
            viewState = ViewState.AD_PLAYER
        }

    private fun applySsaiPlugin() =
        pluginManager?.getSsaiPlugin()?.let { scte35Plugin ->
            playlistManager.setSsaiPlugin(scte35Plugin)
            // The same plugin also becomes the cast position converter. This first access triggers
            // the lazy `CastPositionMapper` lookup in the session scope.
            ssaiHandler.setPositionConverter(scte35Plugin)
        }
}
