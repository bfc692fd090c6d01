package com.veltavo.luna.data.models.mappers

import com.veltavo.luna.LunaInitializer.LunaArgs
import com.veltavo.luna.data.providers.InfoProvider
import com.veltavo.luna.utils.isNotNullOrBlank
import com.veltavo.sonicclient.SonicClient

class LunaArgsMapper(private val infoProvider: InfoProvider) {

    // Keeps the value unless it is null or blank, otherwise asks the fallback
    fun String?.orFallback(fallback: () -> String) = takeIf { isNotNullOrBlank(it) } ?: fallback()

    /**
     * deviceId, userAgent and osName fall back to the device info when the args leave them null or
     * blank; every other field is passed through as given, even if empty.
     */
    fun mapLunaArgs(lunaArgs: LunaArgs): SonicClient.RequestParams {
        return SonicClient.RequestParams(
            product = lunaArgs.product,
            clientId = lunaArgs.clientId,
            appName = lunaArgs.appName,
            appVersionName = lunaArgs.appVersionName,
            deviceId = lunaArgs.deviceId.orFallback { infoProvider.deviceId },
            configName = lunaArgs.configName,
            userAgent = lunaArgs.userAgent.orFallback { infoProvider.userAgent },
            osName = lunaArgs.osName.orFallback { infoProvider.osName },
            brandId = lunaArgs.brandId,
            homeTerritoryHint = lunaArgs.homeTerritoryHint
        )
    }
}
