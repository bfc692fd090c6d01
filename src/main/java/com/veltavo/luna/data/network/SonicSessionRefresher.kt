package com.veltavo.luna.data.network

import com.veltavo.luna.data.LunaConfigStore
import com.veltavo.luna.data.SonicClientProvider
import com.veltavo.sonicclient.SonicClient
import com.veltavo.sonicclient.handlers.AdobeTokenHandler
import com.veltavo.sonicclient.handlers.SonicMetaHandler
import com.veltavo.sonicclient.handlers.TokenHandler

class SonicSessionRefresher(
    private val sonicClientProvider: SonicClientProvider,
    private val lunaConfigStore: LunaConfigStore,
    private val sonicMetaHandler: SonicMetaHandler,
    private val sonicTokenHandler: TokenHandler,
    private val adobeTokenHandler: AdobeTokenHandler?
) : SessionRefresher {

    /**
     * A session refresh rebuilds the sonic client on the stored base URL and both handlers;
     * adobeTokenHandler may be null and is passed through as is.
     */
    override suspend fun refreshSession(params: SonicClient.Params) {
        sonicClientProvider.createSonicClient(
            lunaConfigStore.lunaConfigUrl,
            sonicTokenHandler,
            sonicMetaHandler,
            params,
            adobeTokenHandler
        )
    }
}
