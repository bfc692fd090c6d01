/*
 * Binds the player's control views inside a host ViewGroup to a DiscoveryVideoPlayer. bindToParent
 * must run first: it stores the parent that every lazily looked-up view reads. It also subscribes
 * to the player's title, subtitle, metadata, selection, ad-marker and fullscreen streams,
 * collecting them in one CompositeDisposable, and hands view lists to three injected visibility
 * controllers. Outside TV UI mode it adds a cast overlay, fullscreen handling and inflated ad
 * controls, and the offline flag and the bind step together decide whether the media route button
 * shows. release tears down the subscriptions, controllers, player and cast overlay.
 */
package com.veltavo.playerview.controls

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.view.isVisible
import androidx.mediarouter.app.MediaRouteButton
import com.veltavo.common.isTvUiMode
import com.veltavo.di.KoinComponent
import com.veltavo.di.KoinHolder
import com.veltavo.playerview.controls.visibility.AdMarkerVisibilityController
import com.veltavo.playerview.controls.visibility.BottomControlsVisibilityController
import com.veltavo.playerview.controls.visibility.ControlsVisibilityController
import com.veltavo.playerview.tracks.TrackSelectionViewFactory
import com.veltavo.utils.addTo
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.LayoutIds
import com.veltavo.videoplayer.PlayerLayoutIds
import com.veltavo.videoplayer.common.core.FullScreenMode
import discovery.koin.core.Koin
import discovery.koin.core.component.inject
import io.reactivex.disposables.CompositeDisposable

class PlaybackControls(
    val player: DiscoveryVideoPlayer,
    val trackSelectionViewProvider: TrackSelectionViewFactory,
    val castViewEventHandlerFactory: CastOverlayView.Factory,
    override val koinInstance: Koin = KoinHolder.koinApp
) : KoinComponent {

    lateinit var castViewEventHandler: CastOverlayView
    val disposables = CompositeDisposable()
    /**
     * Each view is looked up by id in parent on first read and then cached, including a null for a
     * missing view. Reading one before bindToParent throws because parent is still unset, and
     * binding a second parent keeps the views found in the first.
     */
    private val fullscreenContainerLazy = lazy { findChildView<View?>(PlayerLayoutIds.fullscreenContainer) }
    private val fullscreenToggleLazy = lazy { findChildView<ToggleButton?>(PlayerLayoutIds.fullscreenToggle) }
    private val adMarkerContainerLazy = lazy { findChildView<View?>(PlayerLayoutIds.adMarkerContainer) }
    private val lockToggleLazy = lazy { findChildView<ToggleButton?>(PlayerLayoutIds.lockToggle) }
    private val tracksButtonLazy = lazy { findChildView<View?>(PlayerLayoutIds.tracksButton) }
    private val captionsViewLazy = lazy { findChildView<View?>(PlayerLayoutIds.captionsView) }
    private val mediaRouteButtonLazy = lazy { findChildView<MediaRouteButton?>(PlayerLayoutIds.mediaRouteButton) }
    private val titleViewLazy = lazy { findChildView<TextView?>(PlayerLayoutIds.titleView) }
    private val subtitleViewLazy = lazy { findChildView<TextView?>(PlayerLayoutIds.subtitleView) }
    private val seasonEpisodeViewLazy = lazy { findChildView<TextView?>(PlayerLayoutIds.seasonEpisodeView) }
    private val topBarLazy = lazy { findChildView<View?>(PlayerLayoutIds.topBar) }
    private val logoViewLazy = lazy { findChildView<ImageView?>(PlayerLayoutIds.logo) }
    private val castViewLazy = lazy { findChildView<View?>(PlayerLayoutIds.castView) }
    private val forwardViewLazy = lazy { findChildView<View?>(PlayerLayoutIds.forwardView) }
    private val rewindViewLazy = lazy { findChildView<View?>(PlayerLayoutIds.rewindView) }
    private val adMarkerViewLazy = lazy { findChildView<View?>(PlayerLayoutIds.adMarkerView) }
    private val seekBarContainerLazy = lazy { findChildView<View?>(PlayerLayoutIds.seekBarContainer) }
    /**
     * Missing views are dropped, so the list holds only views present in the layout; like the
     * views, it is built once.
     */
    private val visibleViewsLazy = lazy {
        listOfNotNull(
            titleView,
            subTitleView,
            seasonEpisodeView,
            logo,
            topBarView,
            castView,
            forwardView,
            rewindView,
            adMarkerView,
            seekBarContainerView,
            mediaRouteButton
        )
    }

    /**
     * Each controller is resolved from koinInstance only when first read.
     */
    private val controlsVisibilityLazy = inject<ControlsVisibilityController>()
    private val bottomControlsVisibilityLazy = inject<BottomControlsVisibilityController>()
    private val timelineVisibilityLazy = inject<AdMarkerVisibilityController>()

    private lateinit var parent: ViewGroup
    /**
     * Stays null until setOfflinePlayback runs; bindToParent treats null like true and leaves the
     * route button hidden.
     */
    var offlinePlayback: Boolean? = null

    private val fullscreenContainer: View? by fullscreenContainerLazy
    val fullscreenToggle: ToggleButton? by fullscreenToggleLazy
    val fullscreenMarker: View? by adMarkerContainerLazy
    val lockToggle: ToggleButton? by lockToggleLazy
    val tracksButton: View? by tracksButtonLazy
    val captionsView: View? by captionsViewLazy
    val mediaRouteButton: MediaRouteButton? by mediaRouteButtonLazy
    val titleView: TextView? by titleViewLazy
    val subTitleView: TextView? by subtitleViewLazy
    val seasonEpisodeView: TextView? by seasonEpisodeViewLazy
    val topBarView: View? by topBarLazy
    val logo: ImageView? by logoViewLazy
    val castView: View? by castViewLazy
    val forwardView: View? by forwardViewLazy
    val rewindView: View? by rewindViewLazy
    val adMarkerView: View? by adMarkerViewLazy
    val seekBarContainerView: View? by seekBarContainerLazy
    val visibleViews: List<View> by visibleViewsLazy
    val controlsVisibilityController: ControlsVisibilityController by controlsVisibilityLazy
    val bottomControlsVisibilityController: BottomControlsVisibilityController by bottomControlsVisibilityLazy
    val timelineVisibilityController: AdMarkerVisibilityController by timelineVisibilityLazy

    /**
     * The generic return type lets each lazy choose its view type; the cast is unchecked.
     */
    private fun <T : View?> findChildView(id: Int): T = parent.findViewById(id)

    /**
     * Example with liveEnabled and seekEnabled both false: Fullscreen checks the toggle, hides the
     * container, shows the title and hides the subtitle and season/episode text; Minimized shows
     * the container and hides all three texts.
     */
    fun updateForMode(mode: FullScreenMode) {
        fullscreenToggle?.isChecked = mode is FullScreenMode.Fullscreen
        fullscreenContainer?.visibility = if (player.playerView.liveEnabled || mode is FullScreenMode.Minimized) View.VISIBLE else View.GONE
        titleView?.visibility = if (mode is FullScreenMode.Fullscreen) View.VISIBLE else View.GONE
        val showText = player.playerView.seekEnabled && mode is FullScreenMode.Fullscreen
        subTitleView?.visibility = if (showText) View.VISIBLE else View.GONE
        seasonEpisodeView?.visibility = if (showText) View.VISIBLE else View.GONE
    }

    /**
     * Subscriptions are cleared first so no stream callback touches views while the controllers
     * and player shut down. The cast overlay exists only if bindToParent ran outside TV mode,
     * hence the check.
     */
    fun release() {
        disposables.clear()
        bottomControlsVisibilityController.release()
        controlsVisibilityController.release()
        timelineVisibilityController.release()
        player.release()
        if (::castViewEventHandler.isInitialized) {
            castViewEventHandler.dispose()
        }
    }

    fun resumeControls() {
        bottomControlsVisibilityController.resume()
        controlsVisibilityController.resume()
    }

    /**
     * This only ever shows the button, never hides it. Called before bind, it just records the
     * flag and bindToParent shows the button later; called after bind, it shows the button here
     * unless the UI is in TV mode.
     */
    fun setOfflinePlayback(isOfflinePlayback: Boolean) {
        offlinePlayback = isOfflinePlayback
        if (!isOfflinePlayback && ::parent.isInitialized && !parent.context.isTvUiMode) {
            mediaRouteButton?.isVisible = true
        }
    }

    fun bindToParent(parent: ViewGroup) {
        this.parent = parent
        val isTvUiMode = parent.context.isTvUiMode

        // On TV the overlay is never created, so castViewEventHandler stays uninitialized there.
        if (!isTvUiMode) {
            castViewEventHandler = castViewEventHandlerFactory.create(parent).apply { subscribeToPlayer() }
        }

        // fullscreenMarker is the view found by the adMarkerContainer id.
        trackSelectionViewProvider.setViews(
            parent,
            fullscreenMarker,
            lockToggle,
            captionsView,
            tracksButton
        )

        player.attachControls()
        // "Audio and subtitles" opens the combined pop-up, which only a style in combined mode binds.
        parent.findViewById<View>(PlayerLayoutIds.skipNext)?.isVisible = player.playerView.subtitlesEnabled
        // Any selection event brings the controls back into view.
        player.observeSelectionEvents()
            .subscribe { player.showControls() }
            .addTo(disposables)

        if (player.playerView.fullscreenEnabled) {
            player.attachView(parent)
        }

        if (!isTvUiMode) {
            player.fullscreenModeObservable
                .subscribe { mode ->
                    updateForMode(mode)
                }
                .addTo(disposables)
            // A tap enters full screen, a second one leaves it.
            fullscreenToggle?.setOnClickListener { player.toggleFullscreen() }

            // This hides the route button after attaching it to the player, so the check below
            // re-shows it only if setOfflinePlayback(false) already ran; with the flag still null
            // the button stays hidden until it is set to false.
            inflateAdControls(parent.context)

            if (offlinePlayback == false) {
                mediaRouteButton?.isVisible = true
            }
        }

        player.observeTitle()
            .subscribe {
                titleView?.text = (it)
            }
            .addTo(disposables)

        player.observeSubtitleText()
            .subscribe { subTitleView?.text = (it) }
            .addTo(disposables)

        player.observeMetadataChange()
            .subscribe { seasonEpisodeView?.text = (it) }
            .addTo(disposables)

        // Each emitted position becomes the ad marker's content description.
        player.adMarkerPosObservable
            .subscribe { updateAdMarkerForTest(it) }
            .addTo(disposables)

        // The timeline controller gets its own list, which includes lockToggle and tracksButton
        // but leaves out the seek bar, forward, rewind, ad marker and route views.
        timelineVisibilityController.setViews(
            listOfNotNull(
                titleView,
                subTitleView,
                seasonEpisodeView,
                lockToggle,
                logo,
                topBarView,
                castView,
                tracksButton
            )
        )
        // Both controllers receive the same cached list.
        bottomControlsVisibilityController.setViews(visibleViews)
        controlsVisibilityController.setViews(visibleViews)
    }

    /**
     * Each call also writes a warning-level log entry.
     */
    fun updateAdMarkerForTest(pos: String) {
        adMarkerView?.contentDescription = pos
        DiscoLog.logWarning("Get the first ad marker position at: $pos")
    }

    /**
     * Precondition: the parent must contain adControlsContainer, because the lookup result is used
     * without a null check and would throw. The layout is inflated with no root, so it stays
     * unattached until addView puts it into that container.
     */
    fun inflateAdControls(context: Context) {
        val inflater = LayoutInflater.from(context)
        val adControlsView = inflater.inflate(
            LayoutIds.adControls,
            null
        )
        parent.findViewById<FrameLayout>(PlayerLayoutIds.adControlsContainer)
            .addView(adControlsView)
        mediaRouteButton?.let { player.attachCastButton(it) }
        mediaRouteButton?.isVisible = false
    }
}
