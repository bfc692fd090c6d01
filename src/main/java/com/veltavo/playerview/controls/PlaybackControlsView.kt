/*
 * Drives the player's on-screen controls from player events. It looks up its child views by id
 * inside the parent layout, hands groups of them to three injected visibility controllers, and
 * subscribes to many player streams whose handlers toggle visibility, clickability, label text and
 * time bar colors. Shared mutable state (isAdPlaying, isInitialized, contentDurationMs,
 * adBreakTimesMs) is written by some handlers and read by others, so the order in which events
 * arrive decides what ends up on screen. Ad break lists set the cast position mapper's offset and
 * the time bar's markers, and a layout listener reports the first marker position once the bar has
 * a width. release disposes every subscription and releases visibilityController,
 * visibilityManager and the overlay manager, so it belongs last.
 */
package com.veltavo.playerview.controls

import android.graphics.drawable.Animatable
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.di.KoinComponent
import com.veltavo.di.KoinHolder
import com.veltavo.overlay.OverlayViewManager
import com.veltavo.playerview.toPx
import com.veltavo.playerview.controls.ui.AdAwareTimeBar
import com.veltavo.playerview.controls.visibility.AdMarkerVisibilityController
import com.veltavo.playerview.controls.visibility.BottomControlsVisibilityController
import com.veltavo.playerview.controls.visibility.ControlsVisibilityController
import com.veltavo.playerview.utils.AdMarkerPositionCalculator
import com.veltavo.utils.ColorUtils
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.AccessibilityStringIds
import com.veltavo.videoplayer.BoolIds
import com.veltavo.videoplayer.ColorIds
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.IntegerIds
import com.veltavo.videoplayer.PlayerLayoutIds
import com.veltavo.videoplayer.common.ads.AdBreak
import com.veltavo.videoplayer.common.ads.TimelineBuilder
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import discovery.koin.core.Koin
import discovery.koin.core.component.inject
import io.reactivex.disposables.CompositeDisposable

/**
 * Construction has side effects: overlays are attached to parent and every subscription starts
 * inside init. Parent must therefore already hold the controls layout for the id lookups to find
 * anything, and a view that is not found is dropped from every list rather than failing.
 */
internal class PlaybackControlsView(
    private val parent: ViewGroup,
    private val discoveryPlayer: DiscoveryVideoPlayer,
    val overlayViewCoordinator: OverlayViewManager,
    private val playerTimeConversionUtil: CastPositionMapper,
    private val adMarkerPositionCalculator: AdMarkerPositionCalculator,
    override val koinInstance: Koin = KoinHolder.koinApp
) : KoinComponent {

    /**
     * Resolved through koinInstance on first use; init touches all three, so they are resolved
     * during construction.
     */
    private val visibilityController: ControlsVisibilityController by inject()

    private val visibilityManager: BottomControlsVisibilityController by inject()

    private val visibilityHelper: AdMarkerVisibilityController by inject()

    /**
     * Each lookup runs once, on first access, through findViewInParent; a missing id yields null,
     * which the listOfNotNull calls and ?. chains below tolerate.
     */
    private val overlayRoot by lazy { findViewInParent<View>(PlayerLayoutIds.controlsRoot) }
    private val rewindButton by lazy { findViewInParent<View>(PlayerLayoutIds.rewindButton) }
    private val fastForwardButton by lazy { findViewInParent<View>(PlayerLayoutIds.fastForwardButton) }
    private val playButton by lazy { findViewInParent<View>(PlayerLayoutIds.playButton) }
    private val pauseButton by lazy { findViewInParent<View>(PlayerLayoutIds.pauseButton) }
    private val adSkipButton by lazy { findViewInParent<View>(PlayerLayoutIds.adSkipButton) }
    private val lockButton by lazy { findViewInParent<View>(PlayerLayoutIds.lockButton) }
    private val speedLabel by lazy { findViewInParent<TextView>(PlayerLayoutIds.speedLabel) }
    private val positionLabel by lazy { findViewInParent<TextView>(PlayerLayoutIds.positionLabel) }
    private val currentTimeLabel by lazy { findViewInParent<TextView>(PlayerLayoutIds.currentTimeLabel) }
    private val durationLabel by lazy { findViewInParent<TextView>(PlayerLayoutIds.durationLabel) }
    private val remainingLabel by lazy { findViewInParent<TextView>(PlayerLayoutIds.remainingLabel) }
    private val previousButton by lazy { findViewInParent<View>(PlayerLayoutIds.previousButton) }
    private val nextEpisodeButton by lazy { findViewInParent<View>(PlayerLayoutIds.nextEpisodeButton) }
    private val repeatButton by lazy { findViewInParent<View>(PlayerLayoutIds.repeatButton) }
    private val shareButton by lazy { findViewInParent<View>(PlayerLayoutIds.shareButton) }
    private val timeBar by lazy { findViewInParent<AdAwareTimeBar>(PlayerLayoutIds.timeBar) }
    /**
     * Resolves the same id as overlayRoot, so setLoadingState hides and shows the very view that
     * visibilityController received as overlayRoot.
     */
    private val rootView by lazy { findViewInParent<View>(PlayerLayoutIds.controlsRoot) }
    /**
     * The overlay manager's loading view doubles as the loading indicator that setLoadingAnimation
     * shows and animates.
     */
    private val adBreakView by lazy { overlayViewCoordinator.getLoadingView() }
    /**
     * Read once from resources; both speed label methods compare against it.
     */
    private val speedThreshold by lazy {
        parent.resources.getInteger(IntegerIds.speedThreshold)
    }

    /**
     * Labels and secondary buttons shared by all three controllers; the show*State methods hide
     * this whole list and then reveal one or two members.
     */
    private val controlViews: List<View> by lazy {
        listOfNotNull(
            currentTimeLabel,
            durationLabel,
            remainingLabel,
            previousButton,
            nextEpisodeButton,
            repeatButton,
            shareButton
        )
    }

    /**
     * Declared above init so these defaults are assigned before the subscriptions write them,
     * since Kotlin runs property initializers and init blocks in source order.
     */
    private var isAdPlaying = false
    private var contentDurationMs = 0L
    private var adBreakTimesMs = LongArray(0)
    /**
     * Set only by onPlaybackStarted; nothing here sets it back to false.
     */
    private var isInitialized = false

    /**
     * Assigned at the end of init, after all view and controller setup.
     */
    private val subscriptions: CompositeDisposable

    init {
        overlayViewCoordinator.attachOverlays(parent)
        // This controller gets the widest set, including the transport buttons and the overlay
        // root, plus controlViews.
        visibilityController.setViews(
            listOfNotNull(
                playButton,
                pauseButton,
                adSkipButton,
                lockButton,
                timeBar,
                fastForwardButton,
                rewindButton,
                overlayRoot
            ) + controlViews
        )
        // Unlike visibilityController, this set leaves out play, pause, rewind, fast forward and
        // the overlay root.
        visibilityManager.setViews(listOfNotNull(adSkipButton, lockButton, timeBar) + controlViews)
        adBreakView?.let { visibilityManager.registerAdBreakView(it) }
        // Same as visibilityManager's set plus the pause button.
        visibilityHelper.setViews(listOfNotNull(pauseButton, adSkipButton, lockButton, timeBar) + controlViews)

        timeBar?.let { bar ->
            bar.setAdTimeConversionHandler(playerTimeConversionUtil)
            // The marker listener is only installed when this boolean resource is true.
            if (bar.resources.getBoolean(BoolIds.adTimeBarEnabled)) {
                bar.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        // Waits until the bar has a width, then reports the first ad marker's position once.
                        override fun onGlobalLayout() {
                            // Runs on every layout pass until ad times, duration and bar width are
                            // all known. With adBreakTimesMs of [0, 600000], the 0 entry is
                            // skipped and 600000 is used.
                            if (adBreakTimesMs.any { it > 0 } && contentDurationMs > 0 && bar.width > 0) {
                                // The computed marker position, converted to a string, is passed
                                // to selectLanguage.
                                discoveryPlayer.selectLanguage(
                                    adMarkerPositionCalculator.getAdMarkerPosition(
                                        adBreakTimesMs.first { it > 0 },
                                        bar,
                                        contentDurationMs,
                                        4.toPx
                                    ).toString()
                                )
                                // Removing the listener after the first success means the position
                                // is reported only once per instance.
                                bar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }
                        }
                    }
                )
            }
        }

        subscriptions = CompositeDisposable(
            discoveryPlayer.observeQualityChange().subscribe { resetAdState() },
            discoveryPlayer.observeLoadingStart().subscribe { showLoading() },
            discoveryPlayer.observeLoadingEnd().subscribe { showContent() },
            discoveryPlayer.observeBufferingEnd().subscribe { showContentControls() },
            discoveryPlayer.observeNextEpisode().subscribe { onAdBreakEnded() },
            discoveryPlayer.observeVideoEnd().subscribe { onPlaybackStarted() },
            discoveryPlayer.observeSeekStart().subscribe { showPreviousButtonOnly() },
            discoveryPlayer.observeVolumeChange().subscribe { showAdState() },
            discoveryPlayer.observeAdPlay().subscribe { showLockedState() },
            discoveryPlayer.observeCastStart().subscribe { showShareState() },
            discoveryPlayer.observeReplay().subscribe { adSkipButton?.enableView() },
            discoveryPlayer.observeAdSkip().subscribe { adSkipButton?.disableView() },
            discoveryPlayer.observeLanguageChange().subscribe { lockButton?.enableView() },
            discoveryPlayer.observeLiveStart().subscribe { lockButton?.disableView() },
            discoveryPlayer.observeErrorMessage().subscribe { currentTimeLabel?.text = it },
            discoveryPlayer.observeStatus2().subscribe { durationLabel?.text = it },
            discoveryPlayer.observeError().subscribe { remainingLabel?.text = it },
            discoveryPlayer.selectedAudioIndex.subscribe { updateSpeedLabel(it) },
            discoveryPlayer.videoPositionObservable.subscribe { updateSpeedLabelSecondary(it) },
            discoveryPlayer.observeSkipIntro().subscribe { showControls() },
            discoveryPlayer.observePlaybackStart().subscribe { hideControls() },
            discoveryPlayer.observeCastConnect().filter{ discoveryPlayer.isConnected() }.subscribe {
                // Reached only when isConnected passed the filter; the active-playback check then
                // picks pause or play as the visible button.
                if (discoveryPlayer.isPlaybackActive()) {
                    showControls()
                } else {
                    hideControls()
                }
            },
            discoveryPlayer.observeSeekComplete().subscribe { showControls() },
            discoveryPlayer.observeDuration().subscribe {
                // Kept for the layout listener's marker calculation as well as pushed to the bar.
                contentDurationMs = it
                timeBar?.setDuration(it)
            },
            discoveryPlayer.observeLoading().subscribe { isAdPlaying = it },
            discoveryPlayer.observeTimeline().subscribe { timeBar?.setPosition(it) },
            discoveryPlayer.observePosition2().subscribe { timeBar?.setBufferedPosition(it) },
            discoveryPlayer.observeContentEnd().subscribe {
                // Marks an ad as playing, which makes showControls and hideControls no-ops until
                // observeLoading emits false.
                isAdPlaying = true
                hideAdControls()
            },
            discoveryPlayer.observeAdsList().subscribe { updateAdBreaks(it) },
            discoveryPlayer.adEventObservable.subscribe {
                // Every other ad event is ignored.
                when (it) {
                    AdEvent.EmptyAdEvent -> onAdBreakStarted()
                    AdEvent.IdleAdEvent -> onAdBreakStopped()
                    else -> {}
                }
            }
        )
    }



    /**
     * Dims to 30% opacity and blocks clicks, but leaves visibility and focusability unchanged;
     * enableView restores full opacity and clicks.
     */
    private fun View?.disableView() {
        this?.alpha = 0.3f
        this?.isClickable = false
    }

    private fun View?.enableView() {
        this?.alpha = 1.0f
        this?.isClickable = true
    }

    /**
     * A null stream type counts as not live.
     */
    val isLiveStream: Boolean
        get() = discoveryPlayer.getStreamType()?.isLive() == true

    private fun <T : View> findViewInParent(id: Int): T? = parent.findViewById(id)

    /**
     * Shows pause and hides play and the loading view; skipped while isAdPlaying is true.
     */
    private fun showControls() {
        if (isAdPlaying) return

        showOnly(pauseButton, playButton, adBreakView)
    }


    /**
     * clear disposes every subscription while leaving the container usable.
     */
    fun release() {
        subscriptions.clear()
        visibilityController.release()
        visibilityManager.release()
        overlayViewCoordinator.dispose()
    }

    /**
     * Setting the flag first makes later showContent calls also hide skip and lock and disable the
     * time bar.
     */
    fun onPlaybackStarted() {
        isInitialized = true
        hideContentControls()
        applyContentColors()
    }

    /**
     * Each color is applied only when resolveColor returns non-null; otherwise the bar keeps its
     * previous color.
     */
    private fun applyContentColors() {
        timeBar?.apply {
            val ctx = context
            ColorUtils.resolveColor(ctx, ColorIds.contentPlayed)?.let {
                setPlayedColor(it)
            }
            ColorUtils.resolveColor(ctx, ColorIds.contentBuffered)?.let {
                setBufferedColor(it)
            }
            ColorUtils.resolveColor(ctx, ColorIds.contentUnplayed)?.let {
                setUnplayedColor(it)
            }
            ColorUtils.resolveColor(ctx, ColorIds.contentScrubber)?.let {
                setScrubberColor(it)
            }
        }
    }

    /**
     * Switches the time bar to the ad palette, the counterpart of applyContentColors.
     */
    fun onAdBreakEnded() {
        applyAdColors()
    }

    private fun applyAdColors() {
        timeBar?.apply {
            val ctx = context
            ColorUtils.resolveColor(ctx, ColorIds.adPlayed)?.let {
                setPlayedColor(it)
            }
            ColorUtils.resolveColor(ctx, ColorIds.adBuffered)?.let {
                setBufferedColor(it)
            }
            ColorUtils.resolveColor(ctx, ColorIds.adUnplayed)?.let {
                setUnplayedColor(it)
            }
            ColorUtils.resolveColor(ctx, ColorIds.adScrubber)?.let {
                setScrubberColor(it)
            }
        }
    }

    /**
     * Hiding runs before showing, so a view passed both ways ends up visible and focused.
     */
    private fun showOnly(viewToShow: View?, vararg viewsToHide: View?) {
        viewsToHide.filterNotNull().forEach { it.visibility = GONE }
        viewToShow?.let {
            it.visibility = VISIBLE
            it.requestFocus()
        }
    }

    /**
     * Mirror of showControls: play is shown, pause and the loading view are hidden.
     */
    private fun hideControls() {
        if (isAdPlaying) return

        showOnly(playButton, pauseButton, adBreakView)
    }

    /**
     * Hides every control view, then reveals only the current time and duration labels.
     */
    private fun showContentControls() {
        controlViews.forEach { it.visibility = GONE }
        currentTimeLabel?.visibility = VISIBLE
        durationLabel?.visibility = VISIBLE
    }

    private fun hideAdControls() {
        playButton?.visibility = GONE
        pauseButton?.visibility = GONE
    }

    private fun hideAdControlsIfAd() {
        if (isAdPlaying) hideAdControls()
    }

    /**
     * The time bar stays visible but is disabled and unfocusable.
     */
    private fun hideContentControls() {
        adSkipButton?.visibility = GONE
        lockButton?.visibility = GONE
        timeBar?.isEnabled = false
        timeBar?.isFocusable = false
    }

    private fun hideContentControlsIfLoaded() {
        if (isInitialized) hideContentControls()
    }

    /**
     * Order matters: setLoadingState(false) makes play or pause visible, and hideAdControlsIfAd
     * runs afterwards so an ad still hides both.
     */
    private fun showContent() {
        setLoadingState(false)
        hideContentControlsIfLoaded()
        hideAdControlsIfAd()
    }

    private fun showLoading() = setLoadingState(true)

    /**
     * true shows the animated loading view and hides play, pause and the controls root; false
     * hides the loading view, shows the root and leaves pause visible while playing, otherwise
     * play.
     */
    private fun setLoadingState(loading: Boolean) {
        setLoadingAnimation(loading)
        if (loading) {
            hideAdControls()
            rootView?.visibility = GONE
        } else {
            rootView?.visibility = VISIBLE
            pauseButton?.visibility = if (discoveryPlayer.isPlaying()) VISIBLE else GONE
            playButton?.visibility = if (!discoveryPlayer.isPlaying()) VISIBLE else GONE
        }
    }

    private fun setLoadingAnimation(animate: Boolean) {
        adBreakView?.visibility = if (animate) VISIBLE else GONE
        (adBreakView as? ImageView)?.drawable?.let {
            if (animate) (it as? Animatable)?.start() else (it as? Animatable)?.stop()
        }
    }

    /**
     * Clears time bar markers with null arrays and a count of 0, then enters the loading state;
     * adBreakTimesMs itself is left unchanged.
     */
    fun resetAdState() {
        resetVisibilityState()
        timeBar?.setAdGroupTimesMs(null, null, 0)
        setLoadingState(true)
    }

    private fun resetVisibilityState() {
        visibilityController.resume()
        visibilityManager.reset()
        overlayViewCoordinator.publishReset()
    }

    /**
     * The offset is the sum of all break durations: breaks of 30000 and 15000 ms give 45000.
     */
    fun updateAdBreaks(adBreaks: List<AdBreak>) {
        val durations = adBreaks.map(AdBreak::durationMs)
        playerTimeConversionUtil.offset = durations.sum()
        DiscoLog.logDebug("totalAdsDuration: ${playerTimeConversionUtil.offset}")
        timeBar?.apply {
            val ctx = context
            ColorUtils.resolveColor(ctx, ColorIds.adMarker)?.let {
                setAdMarkerColor(it)
            }
        }
        adBreakTimesMs = TimelineBuilder.build(adBreaks)
        // Passes the built times, an all-false flag array of the same length, and that length as
        // the count.
        timeBar?.setAdGroupTimesMs(
            adBreakTimesMs,
            BooleanArray(adBreakTimesMs.size),
            adBreakTimesMs.size
        )
    }

    fun setOfflinePlayback(isOfflinePlayback: Boolean) {
        overlayViewCoordinator.setOfflinePlayback(isOfflinePlayback)
    }

    /**
     * Hides every control view except the previous button.
     */
    private fun showPreviousButtonOnly() {
        controlViews.forEach { it.visibility = GONE }
        previousButton?.visibility = VISIBLE
    }

    /**
     * Shown when the stream is live or the keepButtonVisible resource is true; otherwise GONE.
     */
    private fun setButtonVisibility(button: View?) {
        button?.let {
            it.visibility = if (isLiveStream ||
                it.resources.getBoolean(BoolIds.keepButtonVisible)
            ) VISIBLE else GONE
        }
    }

    private fun showAdState() {
        controlViews.forEach { it.visibility = GONE }
        nextEpisodeButton?.visibility = VISIBLE
    }

    private fun showLockedState() {
        // The remaining label is hidden with the others and then shown again; the repeat button's
        // visibility is left to setButtonVisibility.
        controlViews.filter { it != repeatButton }.forEach { it.visibility = GONE }
        remainingLabel?.visibility = VISIBLE
        setButtonVisibility(repeatButton)
    }

    private fun showShareState() {
        controlViews.filter { it != shareButton }.forEach { it.visibility = GONE }
        remainingLabel?.visibility = VISIBLE
        setButtonVisibility(shareButton)
    }

    fun onAdBreakStopped() {
        setLoadingState(false)
    }

    fun onAdBreakStarted() {
        setLoadingState(true)
    }

    /**
     * With a threshold of 2, a factor of 1 hides the label and a factor of 2 shows it with the
     * formatted text.
     */
    private fun updateSpeedLabel(speedFactor: Int) {
        if (speedFactor < speedThreshold) {
            speedLabel?.visibility = GONE
        } else {
            speedLabel?.visibility = VISIBLE
            speedLabel?.let {
                it.text = it.context.getString(AccessibilityStringIds.SPEED_FORMAT, speedFactor)
            }
        }
    }

    /**
     * Same threshold rule as updateSpeedLabel, applied to positionLabel and driven by
     * videoPositionObservable.
     */
    private fun updateSpeedLabelSecondary(speedFactor: Int) {
        if (speedFactor < speedThreshold) {
            positionLabel?.visibility = GONE
        } else {
            positionLabel?.visibility = VISIBLE
            positionLabel?.let {
                it.text = it.context.getString(AccessibilityStringIds.SPEED_FORMAT, speedFactor)
            }
        }
    }
}
