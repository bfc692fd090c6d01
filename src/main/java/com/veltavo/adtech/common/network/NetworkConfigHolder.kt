package com.veltavo.adtech.common.network

/**
 * Holds the network configuration and the Retrofit client built from it.
 */
class NetworkConfigHolder(val config: NetworkConfig) {
    /**
     * The client is built once from the config, so later changes to the config values do not reach
     * it.
     */
    val retrofitClient = RetrofitClient(config.baseUrl, config.userAgent)
}
