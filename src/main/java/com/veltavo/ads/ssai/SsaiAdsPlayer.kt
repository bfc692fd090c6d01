/*
 * Adapts a VideoPlayer to the ad plugin contracts. The class serves as its own SsaiAdsContract and
 * exposes its publishers as observable streams for others to push into. It lists the player view
 * ids that the ad logic treats as ad controls. Ad breaks, ad events and seeks reach the player
 * only while it reports not connected.
 */
package com.veltavo.ads.ssai

import android.widget.FrameLayout
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.VideoPlayer
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.PlayerLayoutIds
import com.veltavo.videoplayer.common.ads.AdBreak
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiAdControl
import com.veltavo.videoplayer.common.plugin.ads.ssai.AdTechAdsPlugin
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiAdsContract
import io.reactivex.Observable

internal class SsaiAdsPlayer(val adEventPublisher: EventPublisher<AdEvent>, val player: VideoPlayer) : SsaiAdsContract, AdTechAdsPlugin {

    override val ssaiAds: SsaiAdsContract
        get() = this

    val adEventSubject = EventPublisher<com.veltavo.videoplayer.common.ads.event.AdEvent>()

    val adBreakSubject = EventPublisher<com.veltavo.videoplayer.common.ads.event.AdLoadEvent>()

    val adPlayingSubject = EventPublisher<Boolean>()

    val metadataSubject = EventPublisher<com.veltavo.videoplayer.common.metadata.TimedMetadataEvent>()

    /**
     * Taken once at construction, so every getter call returns the same observable instance.
     */
    private val adEventStream = adEventSubject.observe()

    override fun getAdEventStream(): Observable<com.veltavo.videoplayer.common.ads.event.AdEvent> = adEventStream

    /**
     * Builds a new list on each call. The playback controls and play/pause button are
     * VIDEO_CONTROLS, the close button is CLOSE_AD, and every other view is OTHER.
     */
    override fun getAdControls(): List<SsaiAdControl> =

        listOf(
            SsaiAdControl(PlayerLayoutIds.adOverlayContainer, SsaiAdControl.Type.OTHER),
            SsaiAdControl(PlayerLayoutIds.adCountdownView, SsaiAdControl.Type.OTHER),
            SsaiAdControl(PlayerLayoutIds.adLearnMoreView, SsaiAdControl.Type.OTHER),
            SsaiAdControl(PlayerLayoutIds.adLabelView, SsaiAdControl.Type.OTHER),
            SsaiAdControl(PlayerLayoutIds.adOverlayBackground, SsaiAdControl.Type.OTHER),
            SsaiAdControl(PlayerLayoutIds.playbackControls, SsaiAdControl.Type.VIDEO_CONTROLS),
            SsaiAdControl(PlayerLayoutIds.playPauseButton, SsaiAdControl.Type.VIDEO_CONTROLS),
            SsaiAdControl(PlayerLayoutIds.castButton, SsaiAdControl.Type.OTHER),
            SsaiAdControl(PlayerLayoutIds.closeAdButton, SsaiAdControl.Type.CLOSE_AD),
            SsaiAdControl(PlayerLayoutIds.backButton, SsaiAdControl.Type.OTHER),
            SsaiAdControl(PlayerLayoutIds.watermarkView, SsaiAdControl.Type.OTHER)
        )

    private val adBreakStream = adBreakSubject.observe()

    private val adPlayingStream = adPlayingSubject.observe()

    private val metadataStream = metadataSubject.observe()

    override fun getAdBreakStream(): Observable<com.veltavo.videoplayer.common.ads.event.AdLoadEvent> = adBreakStream

    override fun getAdPlayingStream(): Observable<Boolean> = adPlayingStream

    override fun getMetadataStream(): Observable<com.veltavo.videoplayer.common.metadata.TimedMetadataEvent> = metadataStream

    /**
     * Ads draw into the player's own view rather than a separate container.
     */
    override fun getAdContainer(): FrameLayout = player.playerView

    override fun setAdBreaks(adBreaks: List<AdBreak>) {

        // While connected, breaks are dropped, not queued for later.
        if (!player.isConnected) {

            player.adsSubject.publish(adBreaks)
        }
    }

    override fun playNew(mediaItem: MediaItem) {
        DiscoLog.logDebug("VST: AdTech initialised and called playNew()")

        // The second argument is true exactly when the player is not connected.
        player.load(mediaItem, !player.isConnected)
    }

    override fun onAdEvent(event: com.veltavo.videoplayer.common.plugin.ads.AdEvent) {

        // Events arriving while connected are discarded. This is the plugin AdEvent type, which
        // differs from the ads.event.AdEvent carried by adEventSubject.
        if (!player.isConnected) {
            DiscoLog.logDebug("onAdEvent : $event")
            adEventPublisher.publish(event)
        }
    }

    override fun seekTo(position: Long) {

        // A seek requested while connected is ignored.
        if (!player.isConnected) {

            player.seekTo(position)
        }
    }
}
