/*
 * Turns a MediaItem into Koin injection parameters that hold only its playerDrm value.
 */
package com.veltavo.di

import com.veltavo.videoplayer.common.contentmodel.MediaItem
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.parameter.parametersOf

/**
 * As a () -> ParametersHolder it fits where Koin takes a parameters supplier.
 */
class ContentParametersSupplier(private val mediaItem: MediaItem) : () -> ParametersHolder {
    override fun invoke() = mediaItem.playerDrm.run {
        parametersOf(this)
    }
}
