package com.veltavo.videoplayer.common.plugin.ads.client

/**
 * What a client-side ad break asks of the player view: show the ad view, and the player again.
 */
interface ClientAdViewCallbacks {
    fun startAds()
    fun clearAds()
}
