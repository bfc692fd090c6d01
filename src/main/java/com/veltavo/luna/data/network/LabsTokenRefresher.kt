package com.veltavo.luna.data.network

import com.veltavo.luna.data.LunaConfigStore
import com.veltavo.luna.data.LabsClientProvider
import com.veltavo.sonicclient.SonicClient
import com.veltavo.sonicclient.handlers.TokenHandler

class LabsTokenRefresher(
    private val labsClientProvider: LabsClientProvider,
    private val lunaConfigStore: LunaConfigStore,
    private val sonicTokenHandler: TokenHandler
) : SessionRefresher {

    /**
     * Refreshing here means building a new labs client from the stored base URL, token handler
     * and the given params; nothing is returned.
     */
    override suspend fun refreshSession(params: SonicClient.Params) {
        labsClientProvider.createLabsClient(
            lunaConfigStore.lunaConfigUrl,
            sonicTokenHandler,
            params
        )
    }
}
