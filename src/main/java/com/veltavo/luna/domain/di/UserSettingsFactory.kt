/*
 * Gives Koin a function that creates a GetUserNameUseCase, passing one dependency looked up by
 * type in the scope given to invoke.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.user.GetUserNameUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates [GetUserNameUseCase] for Koin.
 */
object UserSettingsFactory : Function2<Scope, DefinitionParameters, GetUserNameUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): GetUserNameUseCase = GetUserNameUseCase(scope.get())
}
