/*
 * Converts pause-ad and SSAI beacon delivery events into the beacon payloads sent to the player
 * callback. Each to…Payload function maps the event's own type to a BeaconType and builds an
 * AdBreak and, for ad-level events, an Ad. buildEventConfig then assembles the content, stream and
 * beacon URL from the event itself. After construction, every payload gets the event's session id
 * as its playback id and a null cast type.
 */
package com.veltavo.adtech.eventstream.adapter

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.observability.attributes.HasAd
import com.veltavo.adtech.core.observability.attributes.HasPositions
import com.veltavo.adtech.core.observability.attributes.HasProviderSession
import com.veltavo.adtech.core.observability.events.DeliveryEvent
import com.veltavo.adtech.eventstream.adapter.BeaconEventConfigImpl.Ad
import com.veltavo.adtech.eventstream.adapter.BeaconEventConfigImpl.AdBreak
import com.veltavo.adtech.eventstream.adapter.BeaconEventConfigImpl.Beacon
import com.veltavo.adtech.pauseads.observability.PauseAdsObservability
import com.veltavo.adtech.ssaibeaconing.observability.SsaiAdBeacon
import com.veltavo.adtech.ssaibeaconing.observability.SsaiSlotBeacon
import com.veltavo.android.events.payloads.AdBeaconPayload
import com.veltavo.android.events.payloads.AdBreakBeaconPayload
import com.veltavo.android.events.payloads.Content
import com.veltavo.android.events.payloads.base.BeaconPayloadBase
import com.veltavo.android.events.payloads.enums.BeaconType
import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.android.events.payloads.enums.PlaybackType
import com.veltavo.android.events.payloads.interfaces.IContent
import com.veltavo.android.events.payloads.interfaces.IStream
import com.veltavo.android.events.payloads.enums.StreamType

/** !!Always need to keep this function updated when adding a new event type !! */
internal fun PauseAdsObservability.TrackingEvent.toPauseBeaconType(): BeaconType = when (this) {
    PauseAdsObservability.TrackingEvent.IMPRESSION -> BeaconType.AD_IMPRESSION
    PauseAdsObservability.TrackingEvent.COMPLETE -> BeaconType.AD_COMPLETE
}

/** !!Always need to keep this function updated when adding a new event type !! */
internal fun SsaiSlotBeacon.SlotEventType.toSlotBeaconType(): BeaconType = when (this) {
    SsaiSlotBeacon.SlotEventType.SLOT_IMPRESSION -> BeaconType.AD_BREAK_IMPRESSION
    SsaiSlotBeacon.SlotEventType.SLOT_END -> BeaconType.AD_BREAK_COMPLETE
}

/** !!Always need to keep this function updated when adding a new event type !! */
internal fun SsaiAdBeacon.AdEventType.toSsaiAdBeaconType(): BeaconType = when (this) {
    SsaiAdBeacon.AdEventType.IMPRESSION -> BeaconType.AD_IMPRESSION
    SsaiAdBeacon.AdEventType.FIRST_QUARTILE -> BeaconType.AD_FIRST_QUARTILE
    SsaiAdBeacon.AdEventType.MIDPOINT -> BeaconType.AD_MIDPOINT
    SsaiAdBeacon.AdEventType.THIRD_QUARTILE -> BeaconType.AD_THIRD_QUARTILE
    SsaiAdBeacon.AdEventType.COMPLETE -> BeaconType.AD_COMPLETE
    SsaiAdBeacon.AdEventType.CLICK_THROUGH -> BeaconType.AD_CLICK_THROUGH
    SsaiAdBeacon.AdEventType.CLICK_TRACKING -> BeaconType.AD_CLICK_TRACKING
}

/**
 * Each metadata field may be null. The ad's own creative id goes to the third-party slot, and the
 * duration is filled only when the ad is a LinearAd, otherwise it is null.
 */
internal fun HasAd.createAdDetails(breakType: String, beaconType: BeaconType): Ad = Ad(
    creativeId = this.ad.metadata?.creativeId,
    campaignId = this.ad.metadata?.campaignId,
    adId = this.ad.metadata?.adId,
    thirdPartyCreativeId = this.ad.creativeId,
    duration = (this.ad as? LinearAd)?.duration,
    assetId = this.ad.adSource,
    adBreakType = breakType,
    beaconType = beaconType,
)

/**
 * Content is built first because the stream view embeds the same Content object, so both report
 * the same video id and stream type.
 */
internal fun <T : DeliveryEvent> T.buildEventConfig(
    adBreak: AdBreak,
    ad: Ad?,
): BeaconEventConfigImpl {
    val content = toContent()
    val stream = createStream(content)
    val beacon = Beacon(this.beacon.url.value)
    // The wrapper asserts that the stream type is non-null when it is read, so a Content without
    // one throws NullPointerException at getStreamType rather than at build time.
    return BeaconEventConfigImpl(object : IContent {
        override fun getStreamType(): StreamType = content.streamType!!
        override fun getVideoId(): String? = content.videoId
    }, beacon, adBreak, stream, ad)
}

internal fun PauseAdsObservability.toPauseAdPayload(): AdBeaconPayload {
    val beaconType = this.adEvent.toPauseBeaconType()
    // Pause ads have no break of their own, so the break type is the literal pause and the
    // duration is Duration(0L).
    val adBreak = AdBreak(
        breakType = "pause",
        duration = Duration(0L),
        beaconType = beaconType,
    )
    val ad = createAdDetails(breakType = "pause", beaconType = beaconType)
    return AdBeaconPayload(
        this.status.toActionType(),
        buildEventConfig(adBreak, ad),
    ).apply {
        // Set after construction through apply; the labelled this refers to the event, not to the
        // payload being configured.
        playbackId = this@toPauseAdPayload.sessionId
        castType = null
    }
}

internal fun SsaiAdBeacon.toSsaiAdPayload(): AdBeaconPayload {
    // The break type is the break's position string, shared by the AdBreak and the Ad so that both
    // report the same value.
    val breakType = this.adBreak.position
    val beaconType = this.adEventType.toSsaiAdBeaconType()
    val adBreak = AdBreak(
        breakType = breakType,
        duration = this.adBreak.duration,
        beaconType = beaconType,
    )
    val ad = createAdDetails(breakType = breakType, beaconType = beaconType)
    return AdBeaconPayload(
        this.status.toActionType(),
        buildEventConfig(adBreak, ad),
    ).apply {
        playbackId = this@toSsaiAdPayload.sessionId
        castType = null
    }
}

internal fun SsaiSlotBeacon.toSlotBreakPayload(): AdBreakBeaconPayload {
    val breakType = this.adBreak.position
    val beaconType = this.slotEventType.toSlotBeaconType()
    val adBreak = AdBreak(
        breakType = breakType,
        duration = this.adBreak.duration,
        beaconType = beaconType,
    )
    // Break-level beacons carry no ad, so the config falls back to an empty Ad when it is read.
    return AdBreakBeaconPayload(
        this.status.toActionType(),
        buildEventConfig(adBreak, ad = null),
    ).apply {
        playbackId = this@toSlotBreakPayload.sessionId
        castType = null
    }
}

/**
 * The mapping is exhaustive, so adding a delivery status stops compilation here until that status
 * is mapped.
 */
internal fun DeliveryEvent.DeliveryStatus.toActionType(): BeaconPayloadBase.ActionType = when (this) {
    DeliveryEvent.DeliveryStatus.SENT -> BeaconPayloadBase.ActionType.SENT
    DeliveryEvent.DeliveryStatus.ACKNOWLEDGED -> BeaconPayloadBase.ActionType.ACKNOWLEDGED
}

/**
 * Every getter except getContent reads the event's properties when called, so the stream reports
 * the event's positions and session at read time.
 */
internal fun <T> T.createStream(content: Content): IStream
    where T : HasProviderSession,
          T : HasPositions = object : IStream {
    override fun getCastType(): CastType = CastType.CHROMECAST
    override fun getContent(): Content = content
    override fun getContentPosition(): Double = this@createStream.contentPosition.seconds
    override fun getPlaybackType(): PlaybackType = this@createStream.playbackInfo.toPlaybackType()
    override fun getStreamPosition(): Double = this@createStream.streamPosition.seconds
    // A missing provider session id is reported as the string unknown rather than null.
    override fun getStreamProviderSessionId(): String = this@createStream.streamProviderSessionId ?: "unknown"
}
