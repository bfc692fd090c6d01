package com.veltavo.adtech.adsparx

import com.veltavo.adtech.adsparx.module.AdSparxModule
import com.veltavo.adtech.adsparx.module.ManifestEventProvider
import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.ModuleCoordinatorApi
import io.reactivex.Observable

/**
 * The AdSparx module of a player: it reads the in-band messages of the coordinator's timed
 * metadata and fetches their live responses on the session's HTTP client.
 */
object AdSparxModuleFactory {
    fun create(networkService: NetworkConfigHolder): Module.ModuleFactory = Module.ModuleFactory { coordinatorApi ->
        AdSparxModule(
            coordinatorApi,
            ManifestEventProvider((coordinatorApi as? ModuleCoordinatorApi)?.timedMetadata ?: Observable.never()),
            AdSparxApi(networkService.retrofitClient)
        )
    }
}
