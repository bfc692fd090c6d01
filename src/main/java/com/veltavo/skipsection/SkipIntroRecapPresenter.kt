/*
 * Shows and hides the skip intro/recap overlay by combining the player's section events, its
 * controls-visibility stream and a handler-posted timeout. attach must run first: it sets
 * discoveryPlayer and starts the subscriptions that read it. A section with showSection true
 * becomes currentSection, shows the overlay and starts the timeout; once the timeout fires, the
 * overlay hides and comes back only while the controls are visible and the playback position is
 * inside the section. currentSection, timedOut and controlsVisible are shared by all these paths.
 * skip seeks to the section's end, and dispose stops the subscriptions and any pending timeout.
 */
package com.veltavo.skipsection

import android.os.Handler
import com.veltavo.cast.skipsection.CastSkipIntroRecapHandler
import com.veltavo.overlay.OverlayEvent
import com.veltavo.overlay.OverlayInfo
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.player.cast.data.position.currentPositionMs
import com.veltavo.playerview.controls.PlayerControlsDispatcher
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlaylistController
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * Presenter class for showing/hiding the skip intro/recap button on the view.
 */
class SkipIntroRecapPresenter(
    private val extraOverlayRegistry: OverlayStateManager,
    overlayResetEventPublisher: EventPublisher<OverlayEvent.OverlayResetEvent>,
    private val view: SkipSectionContract.View2,
    private val playerControlsDispatcher: PlayerControlsDispatcher,
    private val handler: Handler,
    private val castSkipIntroRecapHandler: CastSkipIntroRecapHandler
) : SkipSectionContract {

    private val overlayResetEvents = overlayResetEventPublisher

    private val disposables = CompositeDisposable()
    /**
     * Last section that had showSection true; reset to null when a hiding event arrives while a
     * section is current.
     */
    private var currentSection: SkipSection? = null
    /**
     * Set when the timeout fires or when an equal section is emitted again; until it is set, the
     * controls stream ignores the section.
     */
    private var timedOut = false
    /**
     * Latest value from playingStateObservable; the timeout reads it to decide whether to hide
     * right away.
     */
    private var controlsVisible = false
    private lateinit var discoveryPlayer: DiscoveryVideoPlayer

    override fun <V> attach(player: V)
        where V : PlayerEventStreams, V : PlaylistController, V : PlayerCapability {
        // The cast throws ClassCastException for any player that is not a DiscoveryVideoPlayer,
        // before any subscription is made.
        this.discoveryPlayer = player as DiscoveryVideoPlayer
        observeIntroStart()
        observeRecapStart()
        observeControlsVisibility()
    }

    override fun skip(skipType: SkipSectionContract.SkipType) {
        // The cast handler is told about the skip even when no section is current.
        castSkipIntroRecapHandler.skip(skipType)

        // No SkipTo is sent without a current section that has metadata; the seek target is the
        // section's end time.
        currentSection?.skipSectionMetadata?.let { metadata ->
            playerControlsDispatcher.dispatch(
                PlayerControlsDispatcher.PlayerAction.SkipTo(
                    positionMs = metadata.endTimeMillis,
                    type = skipType.toDispatchType()
                )
            )
        }
    }

    override fun dispose() {
        // clear, unlike dispose, leaves the composite usable, so attach can subscribe again later.
        disposables.clear()
        // A null token removes every callback on this handler, including a pending timeout.
        handler.removeCallbacksAndMessages(null)
    }

    override fun subscribeOverlayReset() {
        overlayResetEvents
            .observe()
            .subscribe { publishOverlayVisibility(visible = false) }
            .addTo(disposables)
    }

    private fun SkipSectionContract.SkipType.toDispatchType() = when (this) {
        SkipSectionContract.SkipType.SKIP_INTRO -> PlayerControlsDispatcher.SkipType.SKIP_INTRO
        SkipSectionContract.SkipType.SKIP_RECAP -> PlayerControlsDispatcher.SkipType.SKIP_RECAP
    }

    /**
     * -1 means no overlay of the skip type is registered; the other helpers compare against this
     * value.
     */
    private fun getSkipOverlayId() = extraOverlayRegistry.findOverlayIdByType(OverlayInfo.OverlayType.SKIP_INTRO_RECAP) ?: -1

    private fun scheduleTimeout() {
        // For example, a configured 10 seconds gives 10000 ms.
        val timeoutMs = TimeUnit.MILLISECONDS.convert(
            view.skipIntroRecapTimeOutInSeconds.toLong(), TimeUnit.SECONDS
        )
        // Cancels an earlier timeout so that only the latest section's timer can fire.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            // Set even when the controls are visible, so the controls stream can hide the overlay
            // later when they disappear.
            timedOut = true
            if (!controlsVisible) {
                // If the timeout expires while the controls are visible, the view is not
                // dismissed here - it is only dismissed once the controls are no longer
                // visible, so the user can still press the "skip" button meanwhile.
                publishOverlayVisibility(visible = false)
            }
        }, timeoutMs)
    }

    private fun isSkipOverlayActive(): Boolean = getSkipOverlayId() != -1

    private fun isCurrentOverlaySkip(): Boolean {
        val currentOverlay = extraOverlayRegistry.currentOverlay
        // False when no overlay is current or when another overlay has replaced the skip overlay.
        return currentOverlay != null && currentOverlay.index == getSkipOverlayId()
    }

    private fun publishOverlayVisibility(visible: Boolean) {
        discoveryPlayer.overlayStateSubject.publish(
            OverlayEvent.OverlayStateEvent(
                index = getSkipOverlayId(),
                enable = visible
            )
        )
    }

    private fun handleSection(show: SkipSection, call: () -> Unit) {
        if (show.showSection) {
            // Uses data-class equality: an equal intro emitted again starts as already timed out,
            // so no new timeout is scheduled.
            timedOut = currentSection == show
            currentSection = show
            call()
        }

        // A hiding event with no current section does nothing; otherwise it hides the overlay and
        // clears the section.
        if (currentSection != null) {
            publishOverlayVisibility(visible = show.showSection)
            if (!show.showSection) {
                currentSection = null
            }
        }

        if (show.showSection && !timedOut) {
            scheduleTimeout()
        }
    }

    private fun <T> observeSections(
        observable: Observable<T>,
        call: () -> Unit
    ) {
        // Events are dropped while no skip overlay is registered; handleSection runs on the main
        // thread, the same thread as the handler's timeout.
        observable
            .filter { isSkipOverlayActive() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { show -> handleSection(show as SkipSection, call) }
            .addTo(disposables)
    }

    private fun observeIntroStart() {
        // The intro and recap streams share handleSection and its state, so a recap replaces a
        // current intro.
        observeSections(discoveryPlayer.skipSectionEvents) { view.onSectionStart() }
    }

    private fun observeRecapStart() {
        observeSections(discoveryPlayer.skipSectionSubject) { view.onRecapStart() }
    }

    private fun observeControlsVisibility() {
        // This chain has no observeOn, so it runs on whichever thread the stream emits on.
        discoveryPlayer
            .playingStateObservable
            .filter { isSkipOverlayActive() }
            .subscribe { controlsVisible ->
                this.controlsVisible = controlsVisible
                // Does nothing before the timeout; until then the overlay that handleSection
                // showed stays up.
                currentSection?.skipSectionMetadata?.let { metadata ->
                    // metadata is only used once the timeout has passed
                    val metadataToUse = if (timedOut) metadata else null
                    metadataToUse?.let {
                        if (controlsVisible) {
                            val skipStart = it.startTimeMillis
                            val skipEnd = it.endTimeMillis
                            val currentPosition = discoveryPlayer.currentPositionMs()
                            // Half-open range: with start 30000 and end 90000, position 90000 does
                            // not show the button.
                            if (skipStart <= currentPosition && currentPosition < skipEnd) {
                                // only publish visible event
                                // when start <= currentPosition < end
                                publishOverlayVisibility(visible = true)
                                view.showSkipButton()
                                // Returns early so the hide check below is skipped.
                                return@subscribe
                            }
                        }
                        // Hides only when the controls are gone and the skip overlay is still the
                        // current one.
                        if (!controlsVisible && isCurrentOverlaySkip()) {
                            // don't hide if another overlay has taken its place
                            publishOverlayVisibility(visible = false)
                        }
                    }
                }
            }
            .addTo(disposables)
    }
}
