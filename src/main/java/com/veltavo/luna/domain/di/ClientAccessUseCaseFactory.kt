package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.ClientRepository
import com.veltavo.luna.domain.usecases.client.ClientAccessUseCase
import com.veltavo.luna.domain.usecases.client.ClientRequestUseCase
import org.koin.core.scope.Scope

/**
 * Requests for ClientRequestUseCase receive ClientAccessUseCase, built over the shared
 * ClientRepository.
 */
object ClientAccessUseCaseFactory : (Scope, org.koin.core.parameter.a) -> ClientRequestUseCase {
    /**
     * Parameters are ignored; resolution throws if ClientRepository is missing.
     */
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.a): ClientRequestUseCase =
        ClientAccessUseCase(
            scope.get<ClientRepository>()
        )
}
