/*
 * Sends realm-specific client parameters by mapping the given realm to a parameter set and handing
 * it to the labs data source's session refresh, all on the IO context from the dispatcher
 * provider.
 */
package com.veltavo.luna.data.repository

import com.veltavo.common.coroutines.DispatcherProvider
import com.veltavo.luna.LunaInitializer.LunaArgs
import com.veltavo.luna.data.models.mappers.LunaArgsMapper
import com.veltavo.luna.data.network.SessionRefresher
import com.veltavo.luna.domain.repository.ClientRepository
import kotlinx.coroutines.withContext

internal class SonicLunaParamsRepository(
    private val sonicParamsDataSource: SessionRefresher,
    private val labsParamsDataSource: SessionRefresher,
    private val lunaArgsToParamsMapper: LunaArgsMapper,
    private val coroutineContextProvider: DispatcherProvider
) : ClientRepository {
    override suspend fun sendParams(realm: LunaArgs.Realm) {
        // withContext suspends the caller until mapping and refresh both finish, and exceptions
        // from either reach the caller.
        withContext(coroutineContextProvider.ioContext) {
            val params = lunaArgsToParamsMapper.mapLunaArgs(realm)
            labsParamsDataSource.refreshSession(params)
        }
    }
}
