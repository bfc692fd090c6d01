/*
 * Turns beacon URL parameters into a concrete beacon URL by expanding a URI template.
 */
package com.veltavo.adtech.freewheel.videoview.domain

import com.damnhandy.uri.template.UriTemplate
import com.veltavo.adtech.common.UrlSource

/**
 * Expands a copy built from the template string rather than urlTemplate itself; 30.7 seconds
 * watched gives ct=30 and init=0, while null parameters or time give null.
 */
internal fun buildBeaconUrl(urlParameters: BeaconUrlParameters?, urlTemplate: UriTemplate): UrlSource? =
    urlParameters?.contentWatched?.let { contentWatched ->
        UrlSource(
            UriTemplate.fromTemplate(urlTemplate.getTemplate())
                .set("ct", contentWatched.seconds.toInt())
                .set("init", urlParameters.initFlag)
                .expand()
        )
    }
