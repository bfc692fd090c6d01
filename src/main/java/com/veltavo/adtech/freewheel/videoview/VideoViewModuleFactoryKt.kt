/*
 * Builds the module factory for VideoView beacons from the beaconing config and network holder,
 * with a default PollingConfig timeline and a repository over the shared Retrofit client.
 */
package com.veltavo.adtech.freewheel.videoview

import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.core.models.PollingConfig
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.freewheel.videoview.module.VideoViewModule
import com.veltavo.adtech.freewheel.videoview.repository.VideoViewRepositoryImpl
import com.veltavo.adtech.ssaibeaconing.SsaiBeaconingConfig

/**
 * Both flags are negated here and again in VideoViewModule.isBeaconEnabled, so beacons are
 * dispatched exactly when client-side beaconing is enabled in config.
 */
fun createVideoViewModule(
    config: SsaiBeaconingConfig,
    networkService: NetworkConfigHolder
): Module.ModuleFactory = VideoViewModule.VideoViewModuleBuilder(
    videoViewBeaconTimeline = PollingConfig(),
    ssbEnabledForVod = !config.enableClientSideBeaconingForVod,
    ssbEnabledForLive = !config.enableClientSideBeaconingForLive,
    videoViewRepository = VideoViewRepositoryImpl(
        retrofitClient = networkService.retrofitClient
    )
)
