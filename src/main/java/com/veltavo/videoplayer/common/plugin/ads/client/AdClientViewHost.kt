package com.veltavo.videoplayer.common.plugin.ads.client

/**
 * The view that hosts client-side ads, handing out the layout they are drawn in.
 */
interface AdClientViewHost {
    val adImpl: AdClientLayout
}
