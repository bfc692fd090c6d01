/*
 * Supplies a Koin definition function that builds a new ShowUseCase around the SonicApiRepository
 * resolved from the scope on each invocation.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.ShowUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NavigationUseCaseFactory : (Scope, DefinitionParameters) -> ShowUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ShowUseCase =
        ShowUseCase(scope.get<SonicApiRepository>())
}
