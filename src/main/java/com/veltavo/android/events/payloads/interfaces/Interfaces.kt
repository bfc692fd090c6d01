/*
 * Getters for the parts a beacon event is built from. IBeaconEventConfig returns one ad, ad break,
 * beacon, content and stream together, each through its own interface.
 */
package com.veltavo.android.events.payloads.interfaces

import com.veltavo.android.events.payloads.Content
import com.veltavo.android.events.payloads.enums.BeaconType
import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.android.events.payloads.enums.PlaybackType
import com.veltavo.android.events.payloads.enums.StreamType

interface IAd {
    fun getAdId(): String?
    fun getAssetId(): String?
    fun getBeaconType(): BeaconType?
    fun getBreakType(): String?
    fun getCampaignId(): String?
    fun getCreativeId(): String?
    fun getDuration(): Float?
    fun getThirdPartyCreativeId(): String?
}

/**
 * The break type here is never null, unlike IAd's, while beacon type and duration may still be
 * null.
 */
interface IAdBreak {
    fun getBeaconType(): BeaconType?
    fun getBreakType(): String
    fun getDuration(): Float?
}

interface IBeacon {
    fun getBeaconUrl(): String
}

interface IContent {
    fun getStreamType(): StreamType
    fun getVideoId(): String?
}

interface IStream {
    fun getCastType(): CastType
    /**
     * Returns the concrete Content class, not the IContent interface that
     * IBeaconEventConfig.getContent returns.
     */
    fun getContent(): Content
    fun getContentPosition(): Double
    fun getPlaybackType(): PlaybackType
    fun getStreamPosition(): Double
    fun getStreamProviderSessionId(): String
}

interface IBeaconEventConfig {
    fun getAd(): IAd
    fun getAdBreak(): IAdBreak
    fun getBeacon(): IBeacon
    fun getContent(): IContent
    fun getStream(): IStream
}
