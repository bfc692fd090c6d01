package com.veltavo.adtech.common.network

/**
 * Network settings. baseUrl has a default that implementations may override.
 */
interface NetworkConfig {
    val baseUrl: String
        get() = "https://streaming.example"
    val userAgent: String?
}
