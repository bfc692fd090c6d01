package com.veltavo.luna.data

import com.veltavo.luna.LunaApplication
import com.veltavo.sonicclient.SonicClient
import com.veltavo.sonicclient.handlers.AdobeTokenHandler
import com.veltavo.sonicclient.handlers.SonicMetaHandler
import com.veltavo.sonicclient.handlers.TokenHandler

/**
 * Holds the last client built so other code can fetch it later.
 */
class SonicClientProvider {

    private var sonicClient: SonicClient? = null

    fun createSonicClient(
        baseUrl: String,
        tokenHandler: TokenHandler,
        sonicMetaHandler: SonicMetaHandler,
        params: SonicClient.Params,
        adobeTokenHandler: AdobeTokenHandler?,
    ): SonicClient {
        // Cookies are turned off, and configName is taken from params.
        return SonicClient.factory.create(
            application = LunaApplication.context,
            url = baseUrl,
            tokenHandler = tokenHandler,
            sonicMetaHandler = sonicMetaHandler,
            cookiesHandler = null,
            params = params,
            configName = params.configName,
            adobeTokenHandler = adobeTokenHandler,
        ).also {
            sonicClient = it
        }
    }

    /**
     * Throws until createSonicClient has run at least once.
     */
    fun getSonicClient(): SonicClient {
        return sonicClient ?: throw IllegalArgumentException("SonicClient not instantiated")
    }
}
