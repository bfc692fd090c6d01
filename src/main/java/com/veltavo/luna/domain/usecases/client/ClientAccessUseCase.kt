/*
 * Implements ClientRequestUseCase by forwarding the realm to ClientRepository.sendParams. The call
 * suspends until sendParams returns and passes on any exception it throws.
 */
package com.veltavo.luna.domain.usecases.client

import com.veltavo.luna.LunaInitializer.LunaArgs
import com.veltavo.luna.domain.repository.ClientRepository

class ClientAccessUseCase(private val clientRepository: ClientRepository) : ClientRequestUseCase {
    override suspend fun initClient(realm: LunaArgs.Realm) = clientRepository.sendParams(realm)
}
