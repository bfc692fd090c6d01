package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.login.GetUserTokenUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/**
 * Resolves the [GetUserTokenUseCase] dependency graph for Koin's DI.
 */
object LoginCredentialsFactory :
    Function2<Scope, a, GetUserTokenUseCase> {
    /**
     * Repository is resolved by type from the scope; the parameters holder is unused.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: a,
    ): GetUserTokenUseCase = GetUserTokenUseCase(
        repository = scope.get(),
    )
}
