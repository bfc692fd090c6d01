package com.veltavo.luna.domain.repository

import com.veltavo.luna.LunaInitializer.LunaArgs

/**
 * Hands the request parameters of a realm's args on to the clients of the session.
 */
interface ClientRepository {
    suspend fun sendParams(realm: LunaArgs.Realm)
}
