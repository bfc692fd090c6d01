package com.veltavo.videoplayer.common.plugin.ads.ssai

import android.widget.FrameLayout
import com.veltavo.videoplayer.common.ads.AdBreak
import com.veltavo.videoplayer.common.ads.event.AdEvent
import com.veltavo.videoplayer.common.ads.event.AdLoadEvent
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.metadata.TimedMetadataEvent
import io.reactivex.Observable

/**
 * What the player offers an SSAI plugin: its ad, ad-break, ad-playing and timed-metadata streams,
 * the views shown during ads, and the calls the plugin makes back (ad breaks, new content, ad
 * events, seeks).
 */
interface SsaiAdsContract {
    val ssaiAds: SsaiAdsContract

    fun getAdEventStream(): Observable<AdEvent>

    fun getAdControls(): List<SsaiAdControl>

    fun getAdBreakStream(): Observable<AdLoadEvent>

    fun getAdPlayingStream(): Observable<Boolean>

    fun getMetadataStream(): Observable<TimedMetadataEvent>

    fun getAdContainer(): FrameLayout

    fun setAdBreaks(adBreaks: List<AdBreak>)

    fun playNew(mediaItem: MediaItem)

    fun onAdEvent(event: com.veltavo.videoplayer.common.plugin.ads.AdEvent)

    fun seekTo(position: Long)
}
