package com.veltavo.adtech.eventstream.module.helpers

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.PauseAdEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.eventstream.models.AdBeaconEvent.AdEventType
import com.veltavo.adtech.eventstream.models.AdBreakBeaconEvent.AdBreakEventType
import com.veltavo.adtech.eventstream.models.BeaconEvent
import com.veltavo.adtech.eventstream.module.EventStreamModule
import com.veltavo.adtech.freewheel.videoview.domain.VideoViewBeacon
import com.veltavo.adtech.pauseads.domain.PauseAdBeacon
import com.veltavo.adtech.ssaibeaconing.domain.SsaiTrackingBeacon
import com.veltavo.adtech.ssaibeaconing.domain.SsaiUrlBeacon

/**
 * Maps beacons raised by the SSAI, pause-ad and video-view modules into the module's own beacon
 * events, each stamped with a StreamContext built from the source event and its time.
 */
internal class AdEventMapper {

    /**
     * Advertiser id is filled from the metadata campaign id, and both metadata fields are null
     * when the ad has no metadata.
     */
    fun toAdEvent(
        beacon: SsaiUrlBeacon,
        adEvent: AdEvent,
        action: BeaconEvent.BeaconAction
    ) = EventStreamModule.ModuleEvent.AdBeaconEvent(
        context = StreamContext(adEvent, adEvent.time),
        action = action,
        adCreativeId = adEvent.ad.metadata?.creativeId,
        adAdvertiserId = adEvent.ad.metadata?.campaignId,
        adMediaId = adEvent.ad.metadata?.adId,
        creativeId = adEvent.ad.creativeId,
        adLengthSeconds = adEvent.ad.duration,
        adSource = adEvent.ad.adSource,
        adBreakPosition = adEvent.adBreak.position,
        beacon = beacon,
        type = toAdEventType(beacon)
    )

    fun toAdBreakEvent(
        beacon: SsaiTrackingBeacon,
        adBreakEvent: AdBreakEvent,
        action: BeaconEvent.BeaconAction
    ) = EventStreamModule.ModuleEvent.AdBreakBeaconEvent(
        context = StreamContext(adBreakEvent, adBreakEvent.time),
        action = action,
        beacon = beacon,
        adBreakEventType = toAdBreakType(beacon),
        adBreakDuration = adBreakEvent.adBreak.duration,
        position = adBreakEvent.adBreak.position
    )

    /**
     * A pause ad has no linear length, so its length is fixed at zero seconds and its break
     * position at the literal "pause".
     */
    fun toPauseAdEvent(
        beacon: PauseAdBeacon,
        pauseAdEvent: PauseAdEvent,
        action: BeaconEvent.BeaconAction
    ) = EventStreamModule.ModuleEvent.AdBeaconEvent(
        context = StreamContext(pauseAdEvent, pauseAdEvent.time),
        action = action,
        adCreativeId = pauseAdEvent.ad.metadata?.creativeId,
        adAdvertiserId = pauseAdEvent.ad.metadata?.campaignId,
        adMediaId = pauseAdEvent.ad.metadata?.adId,
        creativeId = pauseAdEvent.ad.creativeId,
        adLengthSeconds = Duration(0L),
        adSource = pauseAdEvent.ad.adSource,
        adBreakPosition = "pause",
        beacon = beacon,
        type = toPauseAdType(beacon)
    )

    /**
     * Video-view beacons carry no ad details, so only context, action and the beacon itself are
     * forwarded.
     */
    fun toFreewheelEvent(
        beacon: VideoViewBeacon,
        event: PlaybackEvent.PlayerTimeEvent,
        action: BeaconEvent.BeaconAction
    ): EventStreamModule.ModuleEvent.BeaconEvent {
        return EventStreamModule.ModuleEvent.BeaconEvent(
            context = StreamContext(event, event.time),
            action = action,
            beacon = beacon
        )
    }

    fun toAdBreakType(beacon: SsaiTrackingBeacon): AdBreakEventType {
        // The when is exhaustive over the sealed beacon type, so adding a beacon subtype fails
        // compilation here until it is mapped.
        return when (beacon) {
            is SsaiTrackingBeacon.SsaiImpressionBeacon -> AdBreakEventType.IMPRESSION
            is SsaiTrackingBeacon.SsaiCompleteBeacon -> AdBreakEventType.COMPLETE
        }
    }

    fun toPauseAdType(beacon: PauseAdBeacon): AdEventType {
        return when (beacon) {
            is PauseAdBeacon.Impression -> AdEventType.IMPRESSION
            is PauseAdBeacon.Complete -> AdEventType.COMPELTE
        }
    }

    /**
     * Each URL beacon kind maps one-to-one to an event type; the complete beacon uses the enum
     * constant as it is spelled, COMPELTE.
     */
    fun toAdEventType(beacon: SsaiUrlBeacon): AdEventType {
        return when (beacon) {
            is SsaiUrlBeacon.SsaiImpressionUrlBeacon -> AdEventType.IMPRESSION
            is SsaiUrlBeacon.SsaiFirstQuartileUrlBeacon -> AdEventType.FIRST_QUARTILE
            is SsaiUrlBeacon.SsaiMidpointUrlBeacon -> AdEventType.MIDPOINT
            is SsaiUrlBeacon.SsaiThirdQuartileUrlBeacon -> AdEventType.THIRD_QUARTILE
            is SsaiUrlBeacon.SsaiCompleteUrlBeacon -> AdEventType.COMPELTE
            is SsaiUrlBeacon.SsaiClickThroughUrlBeacon -> AdEventType.CLICK_THROUGH
            is SsaiUrlBeacon.SsaiClickTrackingUrlBeacon -> AdEventType.CLICK_TRACKING
        }
    }
}
