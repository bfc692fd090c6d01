/*
 * Supplies Koin with a FavoritesRepositoryHolder whose only constructor argument is resolved from
 * the given scope by type.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.favorites.FavoritesRepositoryHolder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates [FavoritesRepositoryHolder] for Koin.
 */
object FavoritesRemovalFactory :
    Function2<Scope, DefinitionParameters, FavoritesRepositoryHolder> {
    /**
     * Koin throws at this call if the scope has no definition for that argument's type.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): FavoritesRepositoryHolder = FavoritesRepositoryHolder(scope.get())
}
