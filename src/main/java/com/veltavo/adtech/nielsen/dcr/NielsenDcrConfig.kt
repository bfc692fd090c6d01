/*
 * Declares the settings the Nielsen DCR module is built from. Implementers must supply the
 * endpoint, the client and app identity, the market and the platform, while the retry count and
 * both timeouts have defaults they may override.
 */
package com.veltavo.adtech.nielsen.dcr

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import java.util.concurrent.TimeUnit

interface NielsenDcrConfig {

    val baseUrl: String
    val clientId: String
    val appName: String
    val appVersion: String?
    val apiPath: String
    val sdkConfig: Market?
    val platform: Platform?
    val logDebug: Boolean

    // Retry count for unsuccessful requests
    val maxRetries: Int
        get() = 25

    val connectTimeout: Duration
        get() = Duration(
            value = 1500_000,
            unit = TimeUnit.MILLISECONDS
        )

    /**
     * The default is 10,000 ms, or ten seconds, and every read of this getter builds a new
     * Duration.
     */
    val readTimeout: Duration
        get() = Duration(
            value = 10_000,
            unit = TimeUnit.MILLISECONDS
        )
}
