/*
 * Serves a profile's player preferences by combining the local PlayerAttributesCache with the
 * network PlayerAttributesRepository, after NamespaceMapper turns the profile id into a namespace.
 * Reads prefer the cache and fall back to a network fetch. Each successful fetch or update writes
 * its result into the cache, so later reads of that profile are served locally. Deleting a profile
 * only clears its cached entry.
 */
package com.veltavo.luna.data.player

import com.veltavo.luna.data.models.PlayerUserAttributes
import com.veltavo.luna.data.models.PlayerUserAttributesUpdate

import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

class PlayerPreferencesRepositoryImpl(
    private val persistentRepository: PlayerAttributesCache,
    private val networkRepository: PlayerAttributesRepository,
    private val namespaceMapper: NamespaceMapper
) : PlayerDataSource {

    override fun refreshPreferences(profileId: String): Completable {
        // An empty profile id completes at once, with no request and no error.
        if (profileId.isEmpty()) {
            Timber.e("Cannot refresh user preferences when profile is not selected")
            return Completable.complete()
        }

        // The fetched value is dropped; the cache write inside fetch is what matters here.
        return fetch(profileId).ignoreElement()
    }

    override fun getCachedOrFetchPreferences(profileId: String): Single<PlayerUserAttributes> {
        // The cache is read when this method is called, not when the Single is subscribed.
        val cachedPreferences = persistentRepository.loadAttributes(profileId)

        val cacheSingle = cachedPreferences?.let {
            Timber.d("Player user preferences loaded from cache: $it")
            Single.just(it)
        }

        // fetch runs only on a cache miss, and its result is then cached.
        return cacheSingle ?: fetch(profileId)
    }

    override fun updatePreferences(
        profileId: String,
        update: PlayerUserAttributesUpdate
    ): Completable {
        val namespace = namespaceMapper.toNamespace(profileId)
        // The mapper takes region languages from the cached copy; with no cache entry it gets an
        // empty list.
        val cachedAttributes = persistentRepository.loadAttributes(profileId)

        return networkRepository.updatePlayerAttributes(
            namespace = namespace,
            update = update,
            regionLanguages = cachedAttributes?.regionLanguages.orEmpty()
        ).doOnSuccess { updatedAttributes ->
            Timber.d("Updated player user preferences on backend: $updatedAttributes, namespace: $namespace")
            persistentRepository.saveAttributes(updatedAttributes, profileId)
            Timber.d("Stored player user preferences in cache: $updatedAttributes, namespace: $namespace")
        }.ignoreElement()
    }

    /** Drops the profile's preferences from the device. */
    override fun deleteProfile(profileId: String): Completable =
        Completable.fromAction { persistentRepository.deleteAttributes(profileId) }

    private fun fetch(profileId: String): Single<PlayerUserAttributes> {
        val namespace = namespaceMapper.toNamespace(profileId)

        // Failed requests fall back to default values upstream, so those defaults can also end up
        // cached.
        return networkRepository.fetchPlayerAttributes(namespace)
            .doOnSuccess { fetchedAttributes ->
                Timber.d("Fetched new player user preferences: $fetchedAttributes, namespace: $namespace")
                persistentRepository.saveAttributes(fetchedAttributes, profileId)
                Timber.d("Stored player user preferences: $fetchedAttributes, namespace: $namespace")
            }
    }
}
