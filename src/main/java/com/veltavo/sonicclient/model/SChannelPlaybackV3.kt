/*
 * Holds a "channelPlaybackInfo" resource. Its mutable fields satisfy the SPlaybackV3 contract, so
 * channel and video playback can be handled through one type. The markers field is extra to that
 * shared contract.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.veltavo.sonicclient.rx.SonicException
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "channelPlaybackInfo".
 */
@Type("channelPlaybackInfo")
class SChannelPlaybackV3 : SPlaybackV3 {
    @Id
    override var id: String? = null
    override var reportProgressInterval: Long? = null
    var markers: SMarkers? = null
    override var streaming: List<SStreamInfo>? = null
    /**
     * The SSAI data is kept as an untyped map with nullable values, exactly as decoded.
     */
    override var ssaiInfo: Map<String, Any?>? = null
    override var userInfo: SPlaybackUserInfo? = null

    /** Set by the client when the playback request failed. */
    @JsonIgnore
    var exception: SonicException? = null
}
