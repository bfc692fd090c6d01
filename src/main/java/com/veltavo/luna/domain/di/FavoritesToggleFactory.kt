/*
 * Builds an AddFavoriteUseCase for Koin, taking its one dependency from the scope handed to
 * invoke.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.favorites.AddFavoriteUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the [AddFavoriteUseCase] for Koin, injecting the [SonicApiRepository].
 */
object FavoritesToggleFactory : Function2<Scope, DefinitionParameters, AddFavoriteUseCase> {
    /**
     * The type passed to scope.get() is inferred from the constructor parameter, so changing that
     * parameter's type changes what Koin looks up.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): AddFavoriteUseCase =
        AddFavoriteUseCase(scope.get())
}
