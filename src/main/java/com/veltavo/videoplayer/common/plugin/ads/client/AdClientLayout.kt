package com.veltavo.videoplayer.common.plugin.ads.client

import android.widget.FrameLayout

/**
 * The layout a client-side ad plugin draws its ads in.
 */
interface AdClientLayout {
    val adViewLayout: FrameLayout?
}
