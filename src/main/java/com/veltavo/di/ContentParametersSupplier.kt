package com.veltavo.di

import com.veltavo.videoplayer.common.contentmodel.MediaItem2
import discovery.koin.core.parameter.a
import discovery.koin.core.parameter.b

class ContentParametersSupplier(private val mediaItem: MediaItem2) : () -> a {
    /**
     * The parameters hold only the media item's DRM settings.
     */
    override fun invoke() = mediaItem.playerDrm.run {
        b(this)
    }
}
