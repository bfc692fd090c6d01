package com.veltavo.adtech.integrations.luna.bootstrap.ping

import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.integrations.luna.bootstrap.BootstrapConfig
import com.veltavo.adtech.verizon.ping.module.PingModule
import com.veltavo.adtech.verizon.ping.repository.PingRepository

/**
 * The Verizon ping module of a Luna session, calling the ping API on the session's HTTP client.
 */
internal object PingModuleFactory {
    @Suppress("UNUSED_PARAMETER")
    fun create(config: BootstrapConfig, networkConfigHolder: NetworkConfigHolder): PingModule.Factory =
        PingModule.Factory(PingRepository(networkConfigHolder.retrofitClient))
}
