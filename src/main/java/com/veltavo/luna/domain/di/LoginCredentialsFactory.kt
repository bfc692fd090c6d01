/*
 * Builds a GetUserTokenUseCase for Koin; its repository is fetched from the scope passed in,
 * chosen by the constructor parameter's type, and parametersHolder goes unused.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.login.GetUserTokenUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Resolves the [GetUserTokenUseCase] dependency graph for Koin's DI.
 */
object LoginCredentialsFactory :
    Function2<Scope, DefinitionParameters, GetUserTokenUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): GetUserTokenUseCase = GetUserTokenUseCase(
        repository = scope.get(),
    )
}
