package com.veltavo.adtech.freewheel.videoview.domain

import com.damnhandy.uri.template.UriTemplate

/**
 * Reads the video-view URL template of a playback response (RFC 6570, with `ct` and `init`).
 */
internal object BeaconUrlTemplate {
    fun create(template: String): UriTemplate = UriTemplate.fromTemplate(template)
}
