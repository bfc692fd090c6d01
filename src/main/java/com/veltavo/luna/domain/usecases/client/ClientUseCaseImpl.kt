/*
 * Implements ClientUseCase around a ClientRepository and adds no members.
 */
package com.veltavo.luna.domain.usecases.client

import com.veltavo.luna.domain.repository.ClientRepository

class ClientUseCaseImpl(private val clientRepository: ClientRepository) : ClientUseCase
