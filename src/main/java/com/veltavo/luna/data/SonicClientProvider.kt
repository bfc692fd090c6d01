/*
 * Creates the SonicClient from the app context's debug flag and cache directory and remembers the
 * latest instance for getSonicClient. Each create call replaces the stored client, and
 * getSonicClient throws until createSonicClient has run once.
 */
package com.veltavo.luna.data

import android.content.pm.ApplicationInfo
import com.veltavo.luna.LunaApplication
import com.veltavo.sonicclient.SonicClient
import com.veltavo.sonicclient.handlers.AdobeTokenHandler
import com.veltavo.sonicclient.handlers.SonicMetaHandler
import com.veltavo.sonicclient.handlers.TokenHandler

class SonicClientProvider {

    private var sonicClient: SonicClient? = null

    fun createSonicClient(
        baseUrl: String,
        tokenHandler: TokenHandler,
        sonicMetaHandler: SonicMetaHandler,
        params: SonicClient.Params,
        adobeTokenHandler: AdobeTokenHandler?,
    ): SonicClient {
        // Logs in debuggable builds and caches responses in the app's cache directory; the config
        // name travels in params.
        val context = LunaApplication.context
        return SonicClient.create(
            isDebug = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0,
            baseUrl = baseUrl,
            tokenHandler = tokenHandler,
            sonicMetaHandler = sonicMetaHandler,
            sonicLog = null,
            params = params,
            cacheDir = context.cacheDir.absolutePath,
            adobeTokenHandler = adobeTokenHandler,
        ).also {
            sonicClient = it
        }
    }

    fun getSonicClient(): SonicClient {
        // Throws IllegalArgumentException instead of returning null, so callers must create the
        // client first.
        return sonicClient ?: throw IllegalArgumentException("SonicClient not instantiated")
    }
}
