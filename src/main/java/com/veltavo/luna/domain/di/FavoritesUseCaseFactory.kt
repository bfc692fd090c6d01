/*
 * Supplies Koin with a RemoveFavoriteUseCase, fetching its single dependency from the scope at the
 * moment invoke runs.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.favorites.RemoveFavoriteUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates the remove favorite use case with its [SonicApiRepository] dependency.
 */
object FavoritesUseCaseFactory :
    Function2<Scope, DefinitionParameters, RemoveFavoriteUseCase> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): RemoveFavoriteUseCase {
        // Each call constructs a new RemoveFavoriteUseCase, and parametersHolder is not read.
        return RemoveFavoriteUseCase(scope.get())
    }
}
