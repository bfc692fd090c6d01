/*
 * Builds SonicClient parameters from the initializer's arguments, copying most fields as they are.
 * Device id, user agent and OS name are taken from the info provider when those arguments are null
 * or blank.
 */
package com.veltavo.luna.data.models.mappers

import com.veltavo.luna.LunaInitializer.LunaArgs
import com.veltavo.luna.data.providers.InfoProvider
import com.veltavo.luna.utils.isNotNullOrBlank
import com.veltavo.sonicclient.SonicClient

class LunaArgsMapper(private val infoProvider: InfoProvider) {

    // Keeps the value unless it is null or blank, otherwise asks the fallback
    fun String?.orFallback(fallback: () -> String) = takeIf { it.isNotNullOrBlank() } ?: fallback()

    /**
     * Each fallback lambda runs only when its argument is null or blank, so the info provider is
     * queried for at most these three values.
     */
    fun mapLunaArgs(lunaArgs: LunaArgs): SonicClient.Params {
        return SonicClient.Params(
            product = lunaArgs.product,
            clientId = lunaArgs.clientId,
            appName = lunaArgs.appName,
            appVersionName = lunaArgs.appVersionName,
            deviceId = lunaArgs.deviceId.orFallback { infoProvider.getAndroidId() },
            configName = lunaArgs.configName,
            userAgent = lunaArgs.userAgent.orFallback { infoProvider.getUserAgent() },
            osName = lunaArgs.osName.orFallback { infoProvider.getOsName() },
            brandId = lunaArgs.brandId,
            homeTerritoryHint = lunaArgs.homeTerritoryHint
        )
    }
}
