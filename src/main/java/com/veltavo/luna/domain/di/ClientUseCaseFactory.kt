/*
 * Creates the ClientUseCase binding as a ClientUseCaseImpl that depends only on the
 * ClientRepository resolved from the scope.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.ClientRepository
import com.veltavo.luna.domain.usecases.client.ClientUseCase
import com.veltavo.luna.domain.usecases.client.ClientUseCaseImpl
import org.koin.core.scope.Scope

object ClientUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> ClientUseCase {
    /**
     * The repository must be resolvable from the scope passed in.
     */
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): ClientUseCase =
        ClientUseCaseImpl(scope.get<ClientRepository>())
}
