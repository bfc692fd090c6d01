/*
 * Adapts ad-tech beacon data to the payload interfaces that the host callbacks expect. The outer
 * config holds content, beacon, break, stream and an optional ad, and hands them out through the
 * interface getters. The nested data classes each wrap one piece, converting durations to seconds
 * as Float and mapping stream and playback values through extension functions.
 */
package com.veltavo.adtech.eventstream.adapter

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.eventstream.models.StreamEvent.StreamContent
import com.veltavo.android.events.payloads.Content
import com.veltavo.android.events.payloads.enums.BeaconType
import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.android.events.payloads.enums.PlaybackType
import com.veltavo.android.events.payloads.enums.StreamType
import com.veltavo.android.events.payloads.interfaces.IAd
import com.veltavo.android.events.payloads.interfaces.IAdBreak
import com.veltavo.android.events.payloads.interfaces.IBeacon
import com.veltavo.android.events.payloads.interfaces.IBeaconEventConfig
import com.veltavo.android.events.payloads.interfaces.IContent
import com.veltavo.android.events.payloads.interfaces.IStream

/**
 * Implementation of [IBeaconEventConfig] domain model.
 *
 * This class represents the core configuration for beacon event delivery.
 */

public class BeaconEventConfigImpl internal constructor(
    private val content: IContent,
    private val beacon: Beacon,
    private val adBreak: AdBreak,
    private val stream: IStream,
    private val ad: Ad?,
) : IBeaconEventConfig {

    /**
     * Slot-break payloads pass no ad, so callers get an Ad with every field null instead of null
     * itself.
     */
    override fun getAd(): IAd = ad ?: Ad()

    override fun getAdBreak(): IAdBreak = adBreak

    override fun getBeacon(): IBeacon = beacon

    override fun getContent(): IContent = content

    override fun getStream(): IStream = stream

    /**
     * Reads the video id and stream type from the wrapped StreamContent on each call, mapping the
     * stream type to the payload enum.
     */
    internal data class ContentImpl internal constructor(private val content: StreamContent) : IContent {

        override fun getStreamType(): StreamType = content.streamType.toStreamType()

        override fun getVideoId(): String? = content.videoId
    }

    internal data class Beacon internal constructor(private val beaconUrl: String) : IBeacon {

        override fun getBeaconUrl(): String = beaconUrl
    }

    internal data class AdBreak internal constructor(
        private val breakType: String,
        private val duration: Duration?,
        private val beaconType: BeaconType?,
    ) : IAdBreak {

        override fun getBeaconType(): BeaconType? = beaconType

        override fun getBreakType(): String = breakType

        /**
         * Null when the break has no duration; otherwise its seconds are narrowed to Float, so 30
         * seconds becomes 30.0f.
         */
        override fun getDuration(): Float? = duration?.seconds?.toFloat()
    }

    /**
     * Stream view built from fixed positions and a playback transition reason; the position
     * getters return the seconds of the StreamPosition values given at construction.
     */
    internal data class Stream internal constructor(
        private val streamProviderSessionId: String,
        private val contentPosition: StreamPosition,
        private val streamPosition: StreamPosition,
        private val playbackType: PlaybackTransitionReason,
        private val content: StreamContent,
    ) : IStream {

        /**
         * The cast type is fixed here, whatever values the stream was built from.
         */
        override fun getCastType(): CastType = CastType.CHROMECAST

        /**
         * Builds a new Content on every call from the stored StreamContent rather than holding
         * one.
         */
        override fun getContent(): Content = Content(content.videoId, streamType = content.streamType.toStreamType())

        override fun getContentPosition(): Double = contentPosition.seconds

        override fun getPlaybackType(): PlaybackType = playbackType.toPlaybackType()

        override fun getStreamPosition(): Double = streamPosition.seconds

        override fun getStreamProviderSessionId(): String = streamProviderSessionId
    }

    /**
     * Every field defaults to null, so Ad() is the empty ad that getAd returns when no ad was
     * supplied.
     */
    internal data class Ad(
        private val creativeId: String? = null,
        private val campaignId: String? = null,
        private val adId: String? = null,
        private val thirdPartyCreativeId: String? = null,
        private val duration: Duration? = null,
        private val assetId: String? = null,
        private val adBreakType: String? = null,
        private val beaconType: BeaconType? = null,
    ) : IAd {

        override fun getAdId(): String? = adId

        override fun getAssetId(): String? = assetId

        override fun getBeaconType(): BeaconType? = beaconType

        override fun getBreakType(): String? = adBreakType

        override fun getCampaignId(): String? = campaignId

        override fun getCreativeId(): String? = creativeId

        /**
         * Uses the same conversion as the break duration: null stays null, and otherwise the
         * seconds are returned as a Float.
         */
        override fun getDuration(): Float? = duration?.seconds?.toFloat()

        override fun getThirdPartyCreativeId(): String? = thirdPartyCreativeId
    }

}
