/*
 * Supplies Koin with a ClientRequestUseCase, implemented by ClientAccessUseCase over the
 * ClientRepository found in the calling scope.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.ClientRepository
import com.veltavo.luna.domain.usecases.client.ClientAccessUseCase
import com.veltavo.luna.domain.usecases.client.ClientRequestUseCase
import org.koin.core.scope.Scope

/**
 * Callers asking for the interface type receive the ClientAccessUseCase implementation.
 */
object ClientAccessUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> ClientRequestUseCase {
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): ClientRequestUseCase =
        ClientAccessUseCase(
            scope.get<ClientRepository>()
        )
}
