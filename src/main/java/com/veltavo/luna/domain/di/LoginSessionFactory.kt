package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.login.UpdateUserTokenUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/**
 * Resolves the [UpdateUserTokenUseCase] dependency graph for Koin's DI.
 */
object LoginSessionFactory :
    Function2<Scope, a, UpdateUserTokenUseCase> {
    /**
     * Resolves the repository by type alone; resolution fails if the scope holds no matching
     * definition.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: a,
    ): UpdateUserTokenUseCase = UpdateUserTokenUseCase(
        repository = scope.get(),
    )
}
