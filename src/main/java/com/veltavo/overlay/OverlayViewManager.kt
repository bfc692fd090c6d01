/*
 * Builds the player's stacked views (background, player, controls, loading layout and one view per
 * extra overlay resource) inside a parent ViewGroup, then drives their visibility from the
 * player's event streams. attachOverlays must run before anything else that touches the lateinit
 * views. Calling it again removes the views it added before and clears the earlier subscriptions.
 * Extra overlays are addressed by their position in the player's resource-id list, and the
 * registry tracks which one is current. The picture-in-picture state kept in currentState hides
 * the controls and overlays while ENABLED and brings back the current overlay when DISABLED.
 */
package com.veltavo.overlay

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.veltavo.ads.interactive.InteractiveAdController
import com.veltavo.ads.pausead.PauseAdController
import com.veltavo.common.findChildOfType
import com.veltavo.contentrating.ContentRatingOverlayController
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.playerview.controls.PlaybackControls
import com.veltavo.playerview.controls.PlayerControlsBinder
import com.veltavo.utils.addTo
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.PlayerColors
import com.veltavo.videoplayer.PlayerLayoutIds
import com.veltavo.videoplayer.common.core.OverlayState
import com.veltavo.videoplayer.common.overlay.Overlay
import io.reactivex.disposables.CompositeDisposable

internal class OverlayViewManager(
    private val discoveryPlayer: DiscoveryVideoPlayer,
    private val handler: Handler,
    private val playerUIButtonListener: PlayerControlsBinder,
    private val nonPlaybackControlsManager: PlaybackControls,
    private val extraOverlayRegistry: OverlayStateManager,
    private val contentRatingOverlayEventHandler: ContentRatingOverlayController,
    private val pauseAdOverlayEventHandler: PauseAdController,
    private val overlayPlayerViewVisibilityManager: OverlayController,
    private val overlayResetEventPublisher: EventPublisher<OverlayEvent.OverlayResetEvent>,
    private val interactiveAdsOverlayEventHandler: InteractiveAdController,
) {
    /**
     * Assigned only in attachOverlays; any access before the first attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backgroundView: FrameLayout
    private lateinit var controllerView: View
    private lateinit var extraOverlays: List<View>
    private lateinit var loadingViewLayout: View
    /**
     * Set only through initReadyToPlay; it gates show-controls events and makes the ready and
     * not-ready transitions fire once each until reversed.
     */
    private var isReadyToPlay = false
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Last picture-in-picture state seen; ENABLED makes setControlsVisibility hide everything and
     * stops setExclusiveOverlayVisible from showing any overlay.
     */
    private var currentState: OverlayState = OverlayState.UNSPECIFIED

    /**
     * Throws if attachOverlays has not run yet; returns null if the inflated loading layout has no
     * view with that id.
     */
    fun getLoadingView(): View? = loadingViewLayout.findViewById(PlayerLayoutIds.loadingViewId)

    private fun restoreOverlayVisibilities(
        stateEvent: OverlayEvent.OverlayStateEvent,
        currentVisibleOverlay: OverlayInfo?,
    ) {
        // True when enabling an overlay other than the current one, or when disabling the current
        // one. With current index 1: enable 2 restores 1's layout, enable 1 does nothing, and
        // disable 2 does nothing.
        if ((stateEvent.enable &&
                (currentVisibleOverlay == null || (currentVisibleOverlay.index != stateEvent.index))) ||
            (!stateEvent.enable && (currentVisibleOverlay != null && (currentVisibleOverlay.index == stateEvent.index)))
        ) {
            DiscoLog.logDebug(
                "Will restore view visibilities. overlayIndexToBeVisible: ${stateEvent.index}" +
                    " currentVisibleOverlay: ${currentVisibleOverlay?.index}",
            )
            currentVisibleOverlay?.let {
                // Uses the layoutId captured from the inflated root's id in buildExtraOverlays.
                overlayPlayerViewVisibilityManager.restoreVisibility(it.layoutId)
            }
        }
    }

    private fun restoreVisibleOverlay() {
        // getOrNull skips a registry index that lies outside extraOverlays instead of throwing.
        extraOverlayRegistry.setPipModeEnabled(false)
        extraOverlayRegistry.currentOverlay?.let {
            extraOverlays.getOrNull(it.index)?.visibility = View.VISIBLE
        }
    }

    private fun hideAllExtraOverlays() {
        // currentState is already ENABLED when this runs from onPipStateChanged, so controls and
        // background both end up GONE.
        setControlsVisibility(false)
        extraOverlayRegistry.setPipModeEnabled(true)
        extraOverlays.forEach { it.visibility = View.GONE }
    }

    private fun onPipStateChanged(state: OverlayState) {
        // Stored before dispatch so that setControlsVisibility and later visibility requests see
        // the new state.
        currentState = state

        when (state) {
            OverlayState.ENABLED -> hideAllExtraOverlays()

            OverlayState.DISABLED -> restoreVisibleOverlay()

            else -> {}
        }
    }

    /**
     * Views added to the parent are left in place; the final dispose also affects any
     * subscriptions that a later attach adds.
     */
    fun dispose() {
        playerUIButtonListener.release()
        nonPlaybackControlsManager.release()
        contentRatingOverlayEventHandler.dispose()
        pauseAdOverlayEventHandler.dispose()
        interactiveAdsOverlayEventHandler.dispose()
        disposables.dispose()
    }

    fun publishReset() {
        overlayResetEventPublisher.publish(OverlayEvent.OverlayResetEvent)
    }

    fun hideExtraOverlaysAndResume() {
        // Hides views without telling the registry, so its currentOverlay stays set and a later
        // PiP DISABLED can show it again.
        extraOverlays.forEach { it.visibility = View.GONE }
        nonPlaybackControlsManager.resumeControls()
    }

    private fun setControlsVisibility(visible: Boolean) {
        // While PiP is ENABLED the requested visibility is ignored and both views stay hidden.
        if (currentState == OverlayState.ENABLED) {
            controllerView.visibility = View.GONE
            backgroundView.visibility = View.GONE
        } else {
            controllerView.visibility = if (visible) View.VISIBLE else View.GONE
            backgroundView.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setOfflinePlayback(isOfflinePlayback: Boolean) {
        nonPlaybackControlsManager.setOfflinePlayback(isOfflinePlayback)
    }

    /**
     * Treats the Int receiver as a color resource id and returns the resolved color value.
     */
    private fun @receiver:ColorRes Int.resolveColor(context: Context): Int = ContextCompat.getColor(context, this)

    private fun updateOverlayDataAtIndex(dataEvent: OverlayEvent.OverlayDataChangeEvent) {
        val index = dataEvent.index
        // Negative indices are ignored; an index at or past the list size throws from the direct
        // list access below.
        if (index >= 0) {
            DiscoLog.logDebug("updateOverlayDataAtIndex: index - $index data - ${dataEvent.data}")
            // If the view neither is an Overlay nor contains one, the data is dropped.
            extraOverlays[index].asOverlay()?.showOverlay(dataEvent.data)
        }
    }

    private fun setExclusiveOverlayVisible(
        overlayIndexForTheEvent: Int,
        setVisible: Boolean,
    ) {
        // Showing outside PiP hides every other overlay. With 3 overlays, show 1 gives GONE,
        // VISIBLE, GONE. A hide request, or any request during PiP, hides only the target and
        // leaves the others as they are.
        if (setVisible && currentState != OverlayState.ENABLED) {
            extraOverlays.forEachIndexed { index, view ->
                view.visibility = if (overlayIndexForTheEvent == index) View.VISIBLE else View.GONE
            }
        } else {
            extraOverlays[overlayIndexForTheEvent].visibility = View.GONE
        }
    }

    private fun updateOverlayVisibilityAtIndex(stateEvent: OverlayEvent.OverlayStateEvent) {
        val index = stateEvent.index
        if (index >= 0) {
            DiscoLog.logDebug("updateOverlayVisibilityAtIndex: index - $index enable - ${stateEvent.enable}")

            // Restore visibility state
            restoreOverlayVisibilities(
                stateEvent = stateEvent,
                currentVisibleOverlay = extraOverlayRegistry.currentOverlay,
            )

            extraOverlayRegistry.onOverlayStateEvent(stateEvent)
            setExclusiveOverlayVisible(index, stateEvent.enable)

            // Also called on disable events, passing the event's data, which defaults to null.
            extraOverlays[index].asOverlay()?.showOverlay(stateEvent.data)
        }
    }

    private fun buildBackgroundView(parent: ViewGroup): FrameLayout =
        FrameLayout(parent.context).apply {
            setBackgroundColor(PlayerColors.playerBackgroundColor.resolveColor(parent.context))
            id = PlayerLayoutIds.backgroundViewId
        }

    private fun buildPlayerView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(discoveryPlayer.playerView.playerLayoutResId, parent, false).apply {
            // Not stored in a field; the next attach finds and removes it by this id.
            id = PlayerLayoutIds.playerViewId
        }

    private fun buildControllerView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(discoveryPlayer.playerView.controlsResId, parent, false).apply {
            id = PlayerLayoutIds.controllerViewId
        }

    /**
     * The overlay index is the position in resourceIds. Each view starts GONE and is tagged so the
     * next attach can remove it. The registry records the inflated root's id as layoutId.
     */
    private fun buildExtraOverlays(parent: ViewGroup): List<View> =
        discoveryPlayer.playerView.resourceIds.mapIndexed { i, resId ->
            LayoutInflater.from(parent.context).inflate(resId, parent, false).apply {
                visibility = View.GONE
                tag = EXTRA_OVERLAY_TAG
                asOverlay()?.attach(discoveryPlayer)
                extraOverlayRegistry.putOverlay(i, OverlayInfo(index = i, layoutId = id))
            }
        }

    private fun buildLoadingView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(discoveryPlayer.playerView.overlayResId, parent, false).apply {
            id = PlayerLayoutIds.loadingLayoutId
        }

    /**
     * A ViewGroup that is not itself an Overlay is searched with findChildOfType.
     */
    private fun View.asOverlay(): Overlay? =
        when (this) {
            is Overlay -> this

            is ViewGroup -> {
                this.findChildOfType(Overlay::class)
            }

            else ->
                null
        }

    /**
     * Recurses depth-first: matches among a child's descendants are added before the child itself,
     * and tags are compared with ==.
     */
    private fun findViewsByTag(
        parent: ViewGroup,
        tag: String,
    ): MutableList<View> {
        val viewsWithTag = mutableListOf<View>()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child is ViewGroup) {
                viewsWithTag.addAll(findViewsByTag(child, tag))
            }
            if (child.tag == tag) {
                viewsWithTag.add(child)
            }
        }
        return viewsWithTag
    }

    private fun initReadyToPlay(isReady: Boolean) {
        // Becoming ready shows the controls and leaving ready hides them, subject to the PiP
        // override in setControlsVisibility.
        isReadyToPlay = isReady
        setControlsVisibility(isReady)
    }

    fun attachOverlays(parent: ViewGroup) {
        // Removes views left by an earlier attach, so repeated attaches do not stack duplicate
        // layers.
        parent.findViewById<View>(PlayerLayoutIds.backgroundViewId)?.let { parent.removeView(it) }
        parent.findViewById<View>(PlayerLayoutIds.controllerViewId)?.let { parent.removeView(it) }
        parent.findViewById<View>(PlayerLayoutIds.loadingLayoutId)?.let { parent.removeView(it) }
        parent.findViewById<View>(PlayerLayoutIds.playerViewId)?.let { parent.removeView(it) }

        val viewsToRemove = findViewsByTag(parent, EXTRA_OVERLAY_TAG)
        viewsToRemove.forEach { view ->
            parent.removeView(view)
        }
        // lateinit fields are assigned before being added; building the extra overlays also
        // registers each one in the registry.
        backgroundView = buildBackgroundView(parent)
        controllerView = buildControllerView(parent)
        loadingViewLayout = buildLoadingView(parent)
        extraOverlays = buildExtraOverlays(parent)

        // Add order sets the stacking order: background at the bottom, then the player, controls
        // and loading layout, with extra overlays on top.
        parent.addView(backgroundView)
        parent.addView(buildPlayerView(parent))
        parent.addView(controllerView)
        parent.addView(loadingViewLayout)
        extraOverlays.forEach { parent.addView(it) }

        // clear disposes the previous attach's subscriptions but leaves the container usable for
        // new ones.
        disposables.clear()
        // Starting to resolve new content while ready drops back to not-ready and hides the
        // controls.
        val contentResolveStartDisposable =
            discoveryPlayer.contentResolveStartEvent
                .filter { isReadyToPlay }
                .subscribe { initReadyToPlay(false) }
        contentResolveStartDisposable.addTo(disposables)
        // The first of playing, playback start, or a cast connect while connected marks the player
        // ready; the filter blocks repeats until a reset.
        val playingDisposable =
            discoveryPlayer.playingEvent
                .mergeWith(discoveryPlayer.observePlaybackStart().map { })
                .mergeWith(discoveryPlayer.observeCastConnect().filter { discoveryPlayer.isConnected() }.map { })
                .filter { !isReadyToPlay }
                .subscribe { initReadyToPlay(true) }
        playingDisposable.addTo(disposables)
        // Unlike the stream above, completion marks ready with no filter, so it runs again even
        // when already ready.
        val playbackCompleteDisposable =
            discoveryPlayer.playbackCompleteEvent
                .subscribe { initReadyToPlay(true) }
        playbackCompleteDisposable.addTo(disposables)
        // Show requests are ignored until ready, while hide requests always apply.
        val showControlsDisposable =
            discoveryPlayer.showControlsEvent
                .filter { isReadyToPlay }
                .subscribe { setControlsVisibility(true) }
        showControlsDisposable.addTo(disposables)
        val hideControlsDisposable =
            discoveryPlayer.hideControlsEvent
                .subscribe { setControlsVisibility(false) }
        hideControlsDisposable.addTo(disposables)
        // Per-index visibility events from the player; an index past the overlay list throws
        // inside the handler.
        val extraOverlayStateDisposable =
            discoveryPlayer.updateOverlayStateAtIndex.subscribe { overlayStateEvent ->
                updateOverlayVisibilityAtIndex(stateEvent = overlayStateEvent)
            }
        extraOverlayStateDisposable.addTo(disposables)
        val extraOverlayDataDisposable =
            discoveryPlayer.updateOverlayDataAtIndex.subscribe { dataEvent ->
                updateOverlayDataAtIndex(dataEvent = dataEvent)
            }
        extraOverlayDataDisposable.addTo(disposables)

        // Subscriptions from an earlier attach are cleared before new ones are added; after
        // dispose, new additions are disposed immediately.
        discoveryPlayer.pipStateChangedObservable.subscribe { overlayState -> onPipStateChanged(state = overlayState) }.addTo(disposables)
        // The helper controllers re-subscribe on every attach.
        contentRatingOverlayEventHandler.subscribeToPlayer()
        pauseAdOverlayEventHandler.subscribeToEvents()
        interactiveAdsOverlayEventHandler.subscribeToEvents()
        // Deferred to the handler's queue, so binding runs after the views above are in the
        // parent.
        handler.post {
            playerUIButtonListener.attach(parent)
            nonPlaybackControlsManager.bindToParent(parent)
        }
    }

    private companion object {
        /**
         * Marks extra overlay views so findViewsByTag can find them on the next attach.
         */
        private const val EXTRA_OVERLAY_TAG = "extra_overlay_tag"
    }
}
