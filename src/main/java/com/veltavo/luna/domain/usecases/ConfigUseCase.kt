/*
 * Fetches the config for an alias from the Sonic repository and converts it to LunaConfig through
 * the companion's toLunaConfig, which can also be called on its own.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.sonicclient.model.SConfig
import io.reactivex.Single

class ConfigUseCase(
    private val sonicRepository: SonicApiRepository
) {

    fun getConfig(alias: String): Single<LunaConfig> {
        return sonicRepository.getConfig(alias).map { toLunaConfig(it) }
    }

    companion object {

        fun toLunaConfig(config: SConfig): LunaConfig {
            return LunaConfig.from(config)
        }
    }
}
