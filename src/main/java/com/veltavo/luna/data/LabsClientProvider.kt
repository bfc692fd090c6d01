/*
 * Builds a LabsSonicClient and keeps the latest one so other code can fetch it without the
 * construction arguments; createLabsClient must run before getLabsClient.
 */
package com.veltavo.luna.data

import android.content.pm.ApplicationInfo
import com.veltavo.luna.LunaApplication
import com.veltavo.sonicclient.LabsSonicClient
import com.veltavo.sonicclient.SonicClient
import com.veltavo.sonicclient.handlers.TokenHandler

class LabsClientProvider {

    private var labsClient: LabsSonicClient? = null

    fun createLabsClient(
        baseUrl: String,
        tokenHandler: TokenHandler,
        params: SonicClient.Params
    ): LabsSonicClient {
        // Debug mode follows the app's debuggable manifest flag.
        return LabsSonicClient.create(
            isDebug = LunaApplication.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0,
            baseUrl = baseUrl,
            tokenHandler = tokenHandler,
            params = params,
        ).also {
            labsClient = it
        }
    }

    fun getLabsClient(): LabsSonicClient {
        // Throws until a client has been created.
        return labsClient ?: throw IllegalArgumentException("LabsClient not instantiated")
    }
}
