package com.veltavo.playerview

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.ui.PlayerView
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.common.plugin.ads.ssai.AdTechAdsPlugin

/**
 * The ExoPlayer view the player renders into: the controller hands it the current player and
 * listens to its controls' visibility; the debug overlay draws on its overlay frame.
 */
class DiscoveryMediaPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val resolvedAttrs: PlayerViewStyle? = null
) : PlayerView(context, attrs, defStyleAttr) {

    private val exoPlayerController: ExoPlayerController by lazy { KoinHolder.getOrStart(context).get() }

    /** The player of this view's session. */
    val discoveryPlayer: DiscoveryVideoPlayer by lazy { KoinHolder.getOrStart(context).get() }

    /** The ad-tech side of this view; the ad-tech SDK sets it. */
    var adTechDelegate: AdTechAdsPlugin? = null

    /** The controller renders into this view with [config]. */
    fun initializePlayer(lifecycleOwner: LifecycleOwner, config: PlayerConfig) {
        exoPlayerController.setPlayerView(this)
        exoPlayerController.setPlayerConfig(config)
    }

    /** Hands the player this view's video surface again, after the view has moved. */
    fun refreshPlayer() = exoPlayerController.refreshVideoSurface()
}
