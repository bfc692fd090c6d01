package com.veltavo.playerview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.ui.PlayerView
import android.widget.FrameLayout
import com.veltavo.ads.ssai.SsaiAdsPlayer
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.playerview.controls.PlaybackControlsView
import com.veltavo.utils.lifecycle.LifecycleObserverRegistry
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.VideoPlayer
import com.veltavo.videoplayer.common.ads.AdBreak
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.plugin.ads.ssai.AdTechAdsPlugin
import discovery.koin.core.parameter.parametersOf

/**
 * The ExoPlayer view the player renders into: the controller hands it the current player and
 * listens to its controls' visibility; the debug overlay draws on its overlay frame. Only the app's
 * controls show: ExoPlayer's default controller keeps its visibility (a tap, its timeout) without
 * views of its own, so every seek goes through the app's controls and the ad tech.
 */
class DiscoveryMediaPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val resolvedAttrs: PlayerViewStyle? = null
) : PlayerView(context, attrs, defStyleAttr), VideoPlayer {

    private val exoPlayerController: ExoPlayerController by lazy { KoinHolder.getOrStart(context).get() }

    init {
        findViewById<ViewGroup>(com.google.android.exoplayer2.ui.R.id.exo_controller)?.removeAllViews()
    }

    /** The player of this view's session. */
    val discoveryPlayer: DiscoveryVideoPlayer by lazy { KoinHolder.getOrStart(context).get() }

    /** The ad-tech side of this view: the session's SSAI ads player, which drives this view. */
    var adTechDelegate: AdTechAdsPlugin? = KoinHolder.getOrStart(context)
        .getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
        .get<SsaiAdsPlayer> { parametersOf(this) }

    // ---- the player as its SSAI ads host sees it ----

    override val playerView: FrameLayout get() = this
    override val isConnected: Boolean get() = discoveryPlayer.isConnected
    override val adsSubject: EventPublisher<List<AdBreak>> get() = discoveryPlayer.adsSubject
    override fun load(mediaItem: MediaItem, shouldPlay: Boolean) = exoPlayerController.load(mediaItem, shouldPlay)
    /** Moves the local player to a stream position (the ad tech's answer to a seek its mediator held). */
    override fun seekTo(position: Long) = exoPlayerController.seekToPosition(position)

    /** The controls and overlays drawn over the video, built on the first initialization. */
    private var controlsView: PlaybackControlsView? = null

    /**
     * The controller renders into this view with [config]; the controls and overlays are laid over it
     * (its overlay frame is the debug overlay's).
     */
    fun initializePlayer(lifecycleOwner: LifecycleOwner, config: PlayerConfig) {
        // The overlays' lifecycle observers (play-next, content rating, ads) follow the host's lifecycle.
        LifecycleObserverRegistry.attach(lifecycleOwner)
        exoPlayerController.setPlayerView(this)
        exoPlayerController.setPlayerConfig(config)
        if (controlsView == null) {
            val session = KoinHolder.getOrStart(context).getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
            controlsView = PlaybackControlsView(this, discoveryPlayer, session.get(), session.get(), session.get())
        }
    }

    /**
     * The host has gone: the controls release their overlays and, through them, the player; the player's graph
     * stops, so the next player view starts a session (and a playlist) of its own.
     */
    fun release() {
        controlsView?.release()
        LifecycleObserverRegistry.release()
        KoinHolder.stop()
    }

    /** Hands the player this view's video surface again, after the view has moved. */
    fun refreshPlayer() = exoPlayerController.refreshVideoSurface()
}
