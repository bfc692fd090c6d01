package com.veltavo.playerview

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.PlayerView

/**
 * The ExoPlayer view the player renders into: the controller hands it the current player and
 * listens to its controls' visibility; the debug overlay draws on its overlay frame.
 */
class DiscoveryMediaPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr)
