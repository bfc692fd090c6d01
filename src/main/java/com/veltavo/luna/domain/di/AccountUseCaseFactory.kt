/*
 * Builds a DeletionUseCase around the SonicApiRepository resolved from the Koin scope it is
 * invoked with, producing a new use case on each call.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.DeletionUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AccountUseCaseFactory : (Scope, DefinitionParameters) -> DeletionUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeletionUseCase =
        DeletionUseCase(scope.get<SonicApiRepository>())
}
