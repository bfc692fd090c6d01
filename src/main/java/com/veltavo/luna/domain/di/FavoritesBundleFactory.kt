package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.RepositoryUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

object FavoritesBundleFactory :
    Function2<Scope, a, RepositoryUseCase> {
    /**
     * Resolves one dependency by type from the scope; parameters unused.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: a,
    ): RepositoryUseCase =
        RepositoryUseCase(scope.get())
}
