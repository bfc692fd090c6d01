/*
 * Holds a "playbackReport" resource: a playback position together with the channel id or video id
 * it refers to.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "playbackReport".
 */
@Type("playbackReport")
class SPlaybackReport {
    @Id
    var id: String? = null
    var position: Long? = null
    var channelId: String? = null
    var videoId: String? = null
}
