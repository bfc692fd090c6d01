/*
 * Gives Koin a function that builds a SonicUseCase, fetching its one constructor dependency from
 * the passed scope by the parameter's type.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.SonicUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds [SonicUseCase] lambda consumed inside the Koin module.
 */
object ContentUseCaseFactory : Function2<Scope, DefinitionParameters, SonicUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): SonicUseCase {
        return SonicUseCase(scope.get())
    }
}
