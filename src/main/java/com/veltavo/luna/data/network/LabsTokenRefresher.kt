package com.veltavo.luna.data.network

import com.veltavo.luna.data.LabsClientProvider
import com.veltavo.sonicclient.RealmsClient
import com.veltavo.sonicclient.SonicClient
import com.veltavo.sonicclient.handlers.TokenHandler

class LabsTokenRefresher(
    private val labsClientProvider: LabsClientProvider,
    private val realmsClient: RealmsClient,
    private val sonicTokenHandler: TokenHandler
) : SessionRefresher {

    /**
     * Refreshing here means building a new labs client from the current realm name, token handler
     * and the given params; nothing is returned.
     */
    override suspend fun refreshSession(params: SonicClient.Params) {
        labsClientProvider.createLabsClient(
            realmsClient.realmName,
            sonicTokenHandler,
            params
        )
    }
}
