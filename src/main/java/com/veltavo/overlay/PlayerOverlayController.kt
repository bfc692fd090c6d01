/*
 * Decides which player actions to let through, based on the overlay currently held by the
 * OverlayStateManager and on two flags latched from player events. The constructor subscribes to
 * the video-end and content-end streams, which set enableRequested and disableRequested to true.
 * isActionAllowed then routes to one per-overlay check, and each check matches the action by
 * runtime class against one of the lists. Calling dispose ends both subscriptions.
 */
package com.veltavo.overlay

import com.veltavo.overlay.OverlayInfo.OverlayType
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.playerview.controls.PlayerControlsDispatcher.PlayerAction
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import io.reactivex.disposables.CompositeDisposable

class PlayerOverlayController(
    discoveryPlayer: DiscoveryVideoPlayer,
    private val overlayRegistry: OverlayStateManager,
) {
    /**
     * Set to true by a video-end event, and never set back by this class. In
     * isDefaultOverlayAllowed it rejects any action whose class is in interactiveAdAllowedActions.
     */
    var enableRequested = false
    /**
     * Set to true by a content-end event. In isDefaultOverlayAllowed it rejects any action whose
     * class is in playNextAllowedActions.
     */
    var disableRequested = false

    /**
     * Lists are compared by class only, so an entry such as FastForward() matches every
     * FastForward whatever its arguments.
     */
    private val defaultAllowedActions =
        listOf(
            PlayerAction.TogglePlayPause,
            PlayerAction.Stop,
            PlayerAction.Reset,
            PlayerAction.FastForward(),
            PlayerAction.Rewind(),
            PlayerAction.SkipTo(),
            PlayerAction.Scrub(),
        )

    private val serverSideAdAllowedActions =
        listOf(
            PlayerAction.FastForward(),
            PlayerAction.Rewind(),
            PlayerAction.SkipTo(),
            PlayerAction.Scrub(),
        )

    private val interactiveAdAllowedActions =
        listOf(
            PlayerAction.FastForward(),
            PlayerAction.Rewind(),
            PlayerAction.SkipTo(),
            PlayerAction.Scrub(),
        )

    private val playNextAllowedActions =
        listOf(
            PlayerAction.TogglePlayPause,
            PlayerAction.Stop,
            PlayerAction.Reset,
        )

    private val contentRatingAllowedActions =
        listOf(
            PlayerAction.Reset,
            PlayerAction.FastForward(),
            PlayerAction.Rewind(),
            PlayerAction.SkipTo(),
            PlayerAction.Scrub(),
            PlayerAction.SkipNext,
            PlayerAction.SkipPrevious,
            PlayerAction.SkipBackward,
            PlayerAction.Pause,
        )

    private val disposables = CompositeDisposable()

    init {
        discoveryPlayer
            .observeVideoEnd()
            .subscribe { enableRequested = true }
            .addTo(disposables)
        discoveryPlayer
            .observeContentEnd()
            .subscribe { disableRequested = true }
            .addTo(disposables)
    }

    // An action is blocked when its class appears in the list checked for the current overlay type.
    fun isActionAllowed(action: PlayerAction): Boolean {
        val overlay = overlayRegistry.currentOverlay
        // A null current overlay falls to the default check, as do CONTENT_RATING and UNDEFINED.
        return when (overlay?.overlayType) {
            OverlayType.PLAY_NEXT -> isPlayNextAllowed(action)
            OverlayType.SERVER_SIDE_AD,
            OverlayType.SERVER_SIDE_AD_CAST,
            -> isServerSideAdAllowed(action)

            OverlayType.INTERACTIVE_AD -> isInteractiveAdAllowed(action)

            else -> isDefaultOverlayAllowed(action)
        }
    }

    /**
     * Returns false for any action whose class is in contentRatingAllowedActions, such as Pause or
     * SkipNext.
     */
    fun isInteractiveAdAllowed(action: PlayerAction): Boolean = contentRatingAllowedActions.none { it::class == action::class }

    fun isDefaultOverlayAllowed(action: PlayerAction): Boolean {
        val enableAllowed =
            enableRequested &&
                interactiveAdAllowedActions.any {
                    it::class == action::class
                }

        val disableAllowed =
            disableRequested &&
                playNextAllowedActions.any {
                    it::class == action::class
                }

        // Example: after video end alone, Scrub is rejected and TogglePlayPause passes. Once
        // content end also fires, TogglePlayPause is rejected too.
        return !enableAllowed && !disableAllowed
    }

    fun isPlayNextAllowed(action: PlayerAction): Boolean = defaultAllowedActions.none { it::class == action::class }

    /**
     * Rejects FastForward, Rewind, SkipTo and Scrub. Everything else passes, including
     * TogglePlayPause.
     */
    fun isServerSideAdAllowed(action: PlayerAction): Boolean = serverSideAdAllowedActions.none { it::class == action::class }

    /**
     * The subscriptions are made only in init, so after this the flags stop changing for the rest
     * of the controller's life.
     */
    fun dispose() {
        disposables.dispose()
    }
}
