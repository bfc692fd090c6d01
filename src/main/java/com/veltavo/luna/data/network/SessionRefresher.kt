package com.veltavo.luna.data.network

import com.veltavo.sonicclient.SonicClient

/**
 * Rebuilds a client of the session with new request parameters.
 */
interface SessionRefresher {
    suspend fun refreshSession(params: SonicClient.Params)
}
