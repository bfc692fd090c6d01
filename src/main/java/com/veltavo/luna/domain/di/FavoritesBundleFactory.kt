/*
 * Builds a RepositoryUseCase for Koin from the scope passed to invoke; parametersHolder is never
 * read, so injection-time parameters change nothing.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.RepositoryUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FavoritesBundleFactory :
    Function2<Scope, DefinitionParameters, RepositoryUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): RepositoryUseCase =
        RepositoryUseCase(scope.get())
}
