/*
 * Turns a beacon fired for an SSAI ad, an SSAI ad break, a pause ad or a video-view playback tick
 * into an EventStreamModule.ModuleEvent, paired with the core event that triggered it. Each
 * builder makes a StreamContext from that event and its own time and copies ad or break fields.
 * All but the video-view builder also add a type enum chosen by the matching to...Type method. No
 * state is kept, so the methods can be called in any order.
 */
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

internal class AdEventMapper {

    /**
     * The creative, campaign and ad ids come from the ad's metadata, so they are null when
     * metadata is null. The third-party creative id and asset id are read straight from the ad.
     */
    fun toAdEvent(
        beacon: SsaiUrlBeacon,
        adEvent: AdEvent,
        action: BeaconEvent.BeaconAction
    ) = EventStreamModule.ModuleEvent.AdBeaconEvent(
        eventStreamSchema = StreamContext(adEvent, adEvent.time),
        action = action,
        creativeId = adEvent.ad.metadata?.creativeId,
        campaignId = adEvent.ad.metadata?.campaignId,
        adId = adEvent.ad.metadata?.adId,
        thirdPartyCreativeId = adEvent.ad.creativeId,
        duration = adEvent.ad.duration,
        assetId = adEvent.ad.adSource,
        breakType = adEvent.adBreak.position,
        beacon = beacon,
        beaconType = toAdEventType(beacon)
    )

    /**
     * Duration and break type describe the whole break, not a single ad.
     */
    fun toAdBreakEvent(
        beacon: SsaiTrackingBeacon,
        adBreakEvent: AdBreakEvent,
        action: BeaconEvent.BeaconAction
    ) = EventStreamModule.ModuleEvent.AdBreakBeaconEvent(
        eventStreamSchema = StreamContext(adBreakEvent, adBreakEvent.time),
        action = action,
        beacon = beacon,
        beaconType = toAdBreakType(beacon),
        duration = adBreakEvent.adBreak.duration,
        breakType = adBreakEvent.adBreak.position
    )

    /**
     * Duration is fixed at zero and breakType at the literal "pause" instead of being read from
     * the event. The ids are read the same way as in toAdEvent.
     */
    fun toPauseAdEvent(
        beacon: PauseAdBeacon,
        pauseAdEvent: PauseAdEvent,
        action: BeaconEvent.BeaconAction
    ) = EventStreamModule.ModuleEvent.AdBeaconEvent(
        eventStreamSchema = StreamContext(pauseAdEvent, pauseAdEvent.time),
        action = action,
        creativeId = pauseAdEvent.ad.metadata?.creativeId,
        campaignId = pauseAdEvent.ad.metadata?.campaignId,
        adId = pauseAdEvent.ad.metadata?.adId,
        thirdPartyCreativeId = pauseAdEvent.ad.creativeId,
        duration = Duration(0L),
        assetId = pauseAdEvent.ad.adSource,
        breakType = "pause",
        beacon = beacon,
        beaconType = toPauseAdType(beacon)
    )

    fun toFreewheelEvent(
        beacon: VideoViewBeacon,
        event: PlaybackEvent.PlayerTimeEvent,
        action: BeaconEvent.BeaconAction
    ): EventStreamModule.ModuleEvent.BeaconEvent {
        // Unlike the other builders, this one attaches no type enum or ad fields, only the
        // context, action and beacon.
        return EventStreamModule.ModuleEvent.BeaconEvent(
            eventStreamSchema = StreamContext(event, event.time),
            action = action,
            beacon = beacon
        )
    }

    fun toAdBreakType(beacon: SsaiTrackingBeacon): AdBreakEventType {
        // This when is used as an expression with no else branch, so it must cover every
        // SsaiTrackingBeacon subtype, and a new subtype fails compilation until it is mapped here.
        return when (beacon) {
            is SsaiTrackingBeacon.Impression -> AdBreakEventType.IMPRESSION
            is SsaiTrackingBeacon.Complete -> AdBreakEventType.COMPLETE
        }
    }

    fun toPauseAdType(beacon: PauseAdBeacon): AdEventType {
        // Pause-ad beacons map onto the same AdEventType values as SSAI ad beacons, so a pause
        // impression carries the same type as a stream-ad impression.
        return when (beacon) {
            is PauseAdBeacon.Impression -> AdEventType.IMPRESSION
            is PauseAdBeacon.Complete -> AdEventType.COMPELTE
        }
    }

    fun toAdEventType(beacon: SsaiUrlBeacon): AdEventType {
        // Each of the seven beacon subtypes maps to exactly one value; for example,
        // SsaiUrlBeacon.Midpoint yields MIDPOINT.
        return when (beacon) {
            is SsaiUrlBeacon.Impression -> AdEventType.IMPRESSION
            is SsaiUrlBeacon.FirstQuartile -> AdEventType.FIRST_QUARTILE
            is SsaiUrlBeacon.Midpoint -> AdEventType.MIDPOINT
            is SsaiUrlBeacon.ThirdQuartile -> AdEventType.THIRD_QUARTILE
            is SsaiUrlBeacon.Complete -> AdEventType.COMPELTE
            is SsaiUrlBeacon.ClickThrough -> AdEventType.CLICK_THROUGH
            is SsaiUrlBeacon.ClickTracking -> AdEventType.CLICK_TRACKING
        }
    }
}
