package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.kantar.config.KantarConfig

/**
 * The Kantar config of one session together with its market code and the application and player
 * names that the measurement library reports.
 */
interface KantarModuleSettings : KantarConfig {
    val marketCode: Market
    val appName: String
    val playerName: String
    val playerVersion: String

    val kantarConfig: KantarConfig get() = this
}
