/*
 * Builds a SonicPlaybackProvider from the four dependencies it holds; each createProvider call
 * returns a new provider, but every provider it creates shares these same delegate, mapper and
 * device info instances.
 */
package com.veltavo.luna.data.contentresolver

import com.veltavo.luna.mappers.PlaybackItemMapper
import com.veltavo.luna.mappers.SonicErrorMapper
import com.veltavo.luna.utils.DeviceInfoProvider
import com.veltavo.videoplayer.common.providers.MediaProvider

class PlaybackProviderFactory(
    private val resolverDelegate: ResolverDelegate,
    private val sonicErrorMapper: SonicErrorMapper,
    private val sonicContentMapper: PlaybackItemMapper,
    private val deviceInfoProvider: DeviceInfoProvider
) {

    fun createProvider(): MediaProvider = SonicPlaybackProvider(
        resolverDelegate,
        sonicErrorMapper,
        sonicContentMapper,
        deviceInfoProvider
    )
}
