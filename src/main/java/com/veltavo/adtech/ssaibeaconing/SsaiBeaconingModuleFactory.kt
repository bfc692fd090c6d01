package com.veltavo.adtech.ssaibeaconing

import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.remotelogging.RemoteLogger
import com.veltavo.adtech.ssaibeaconing.module.SsaiClientSideBeaconModule
import com.veltavo.adtech.ssaibeaconing.remotelogging.SsaiRemoteLogger
import com.veltavo.adtech.ssaibeaconing.repository.SsaiClientSideBeaconRepositoryImpl

/**
 * @param config Config object, specifying how to act with regards to ssai beaconing
 * @param networkService Holder of network clients, used here for network calls
 * @param remoteLogger Logger, used for pushing logs remotely. Null will disable logging remotely
 */
fun createSsaiBeaconingModule(
    config: SsaiBeaconingConfig,
    networkService: NetworkConfigHolder,
    remoteLogger: RemoteLogger?,
): Module.ModuleFactory {
    // One repository, built from the holder's Retrofit client, is shared by every module the
    // returned factory creates.
    val ssaiBeaconRepository = SsaiClientSideBeaconRepositoryImpl(networkService.retrofitClient)
    // With no remote logger given, ssaiRemoteLogger stays null and nothing is wrapped, so remote
    // logging is off.
    val ssaiRemoteLogger = remoteLogger?.let { SsaiRemoteLogger(it) }
    // Only the factory is returned; modules are built later from it.
    return SsaiClientSideBeaconModule.SsaiClientSideBeaconModuleFactory(
        ssbEnabledForLive = !config.enableClientSideBeaconingForLive,
        ssbEnabledForVod = !config.enableClientSideBeaconingForVod,
        ssaiClientSideBeaconRepository = ssaiBeaconRepository,
        remoteLogger = ssaiRemoteLogger,
    )
}
