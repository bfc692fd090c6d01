/*
 * Registers one shared ContentFeature in a Koin module, built from twenty use cases that Koin
 * resolves by type with get() when the feature is first requested.
 */
package com.veltavo.luna.di

import org.koin.core.module.Module

import com.veltavo.luna.features.ContentFeature

import org.koin.dsl.module

internal val CoreFeatureModule = module {

    // Koin builds this once on first request and then returns the same instance; if any get() has
    // no matching definition, that first request fails.
    single<ContentFeature> {
        ContentFeature(
            getCollectionUseCase = get(),
            searchVideosUseCase = get(),
            searchShowsUseCase = get(),
            getSupportedLanguagesUseCase = get(),
            addFavoriteUseCase = get(),
            getFavoritesUseCase = get(),
            removeFavoritesUseCase = get(),
            getNextVideosUseCase = get(),
            updateItemsUseCase = get(),
            getShowUseCase = get(),
            getVideoUseCase = get(),
            getChannelUseCase = get(),
            getFirstVideoForShowUseCase = get(),
            getShowRouteUrlUseCase = get(),
            getLinkUseCase = get(),
            getPageFromUrlUseCase = get(),
            getActiveVideoForShowUseCase = get(),
            getPageRefreshStrategyUseCase = get(),
            contentRestrictionLevelsUseCase = get(),
            removeFromContinueWatchingUseCase = get()
        )
    }
}

/**
 * Returns the existing module object, so every call yields the same definitions.
 */
fun provideCoreFeatureModule(): Module = CoreFeatureModule
