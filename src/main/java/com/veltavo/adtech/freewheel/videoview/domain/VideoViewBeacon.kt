/*
 * A beacon that carries only its expanded VideoView URL.
 */
package com.veltavo.adtech.freewheel.videoview.domain

import com.veltavo.adtech.common.UrlSource
import com.veltavo.adtech.core.models.Beacon

data class VideoViewBeacon(
    override val url: UrlSource
) : Beacon
