/*
 * Unmarks one item, identified by content type and id, as a favorite through the repository and
 * returns its Completable.
 */
package com.veltavo.luna.domain.usecases.favorites

import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.SonicApiRepository
import io.reactivex.Completable

class RemoveFavoriteUseCase(private val repository: SonicApiRepository) {
    fun removeFavorite(favoriteType: ContentType, id: String): Completable {
        return repository.removeFavorite(favoriteType, id)
    }
}
