package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.veltavo.sonicclient.rx.SonicException
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "channelPlaybackInfo".
 */
@Type("channelPlaybackInfo")
class SChannelPlaybackV3 {
    @Id
    var id: String? = null
    var reportProgressInterval: Int? = null
    var markers: SMarkers? = null
    var streaming: List<SStreamInfo>? = null
    var ssaiInfo: Map<String, Any?>? = null
    var userInfo: SPlaybackUserInfo? = null

    /** Set by the client when the playback request failed. */
    @JsonIgnore
    var exception: SonicException? = null
}
