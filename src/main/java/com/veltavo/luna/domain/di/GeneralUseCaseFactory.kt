/*
 * Supplies a Koin definition function that wraps the scope's SonicApiRepository in a new
 * SonicRepositoryUseCase each time it is invoked.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.SonicRepositoryUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GeneralUseCaseFactory :
    (Scope, DefinitionParameters) -> SonicRepositoryUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SonicRepositoryUseCase {
        // Koin's get throws if the scope has no SonicApiRepository binding, so none is built then.
        return SonicRepositoryUseCase(scope.get<SonicApiRepository>())
    }
}
