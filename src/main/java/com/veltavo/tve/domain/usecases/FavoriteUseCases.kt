package com.veltavo.tve.domain.usecases

import com.veltavo.luna.data.models.ContentType
import com.veltavo.tve.data.FavoritesRepository
import com.veltavo.tve.data.repositories.StateFlagRepository
import io.reactivex.Completable

/**
 * Adds an item to My List through the app's favorites repository (which goes on to Luna's
 * content feature and its add-favorite use case) so the app's favorite cache is updated too.
 */
class AddFavoriteUseCase(private val repository: FavoritesRepository) {
    fun addFavorite(id: String, favoriteType: ContentType): Completable = repository.addFavorite(id, favoriteType)
}

/**
 * Removes an item from My List through the app's favorites repository.
 */
class RemoveFavoriteUseCase(private val repository: FavoritesRepository) {
    fun removeFavorite(id: String, favoriteType: ContentType): Completable = repository.removeFavorite(id, favoriteType)
}

/**
 * Publishes the favorite state that My List buttons show while a change is in flight.
 */
class SetFavoriteStateUseCase(private val repository: StateFlagRepository) {
    fun setFavoriteState(isFavorite: Boolean) = repository.setState(isFavorite)
}

/**
 * Holds the favorite state store; nothing observes it through this use case yet.
 */
class ObserveFavoritesUseCase(private val repository: StateFlagRepository)
