/*
 * Adds and removes favorites through the Luna SDK and keeps a local map of show ids to their
 * favorite state. The map is updated only after the SDK call completes, and only for ShowsType.
 * Each update pushes the same map instance to a BehaviorSubject.
 */
package com.veltavo.tve.data

import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.data.models.ContentType
import io.reactivex.Completable

class FavoritesRepository(
    private val lunaSDK: LunaInitializer,
) {

    val favorites = androidx.collection.ArrayMap<String,Boolean>()

    private val favoritesSubject = io.reactivex.subjects.BehaviorSubject.create<androidx.collection.ArrayMap<String,Boolean>>()

    fun addFavorite(id: String, favoriteType: ContentType): Completable {
        return lunaSDK.featureSettings.addFavorite(favoriteType,
            id).doOnComplete {
            if (favoriteType == ContentType.ShowsType) {
                // Runs before the put, so the map never exceeds DEFAULT_SIZE entries. At 50
                // entries it is emptied, and the new entry becomes the only one.
                evictIfFull()
                favorites.put(id, true)
                favoritesSubject.onNext(favorites)
            }
        }
    }

    fun removeFavorite(id: String, favoriteType: ContentType): Completable {
        return lunaSDK.featureSettings.removeFavorite(favoriteType, id).doOnComplete {
            if (favoriteType == ContentType.ShowsType) {
                evictIfFull()
                // Removal is stored as false rather than deleting the key, so the id still counts
                // toward the size limit.
                favorites.put(id, false)
                favoritesSubject.onNext(favorites)
            }
        }
    }

    // Clears the cached favorite states once the cache reaches its limit
    fun evictIfFull() {
        if (favorites.size == DEFAULT_SIZE) {
            favorites.clear()
        }
    }

    companion object {
        private const val DEFAULT_SIZE = 50
    }
}
