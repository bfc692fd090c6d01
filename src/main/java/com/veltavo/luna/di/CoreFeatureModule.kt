package com.veltavo.luna.di

import org.koin.core.module.Module

import com.veltavo.luna.features.ContentFeature

import org.koin.dsl.module

/**
 * Koin module that wires the content feature; it only declares bindings, so every dependency below
 * must be registered by some other loaded module.
 */
internal val CoreFeatureModule = module {

    // One shared instance for the whole container: all callers see the same favorites and
    // repository holders. A missing binding fails at first resolution.
    single<ContentFeature> {
        ContentFeature(
            collectionUseCase = get(),
            videoSearchUseCase = get(),
            sonicRepositoryHolderUseCase = get(),
            userLanguageRepositoryHolder = get(),
            removeFavoriteUseCase = get(),
            favoritesRepositoryHolder = get(),
            addFavoriteUseCase = get(),
            videoListUseCase = get(),
            itemUpdateUseCase = get(),
            showUseCase = get(),
            videoUseCase = get(),
            channelUseCase = get(),
            getUserEntitlementsUseCase = get(),
            sonicRepositoryHolder = get(),
            sonicLinkUseCase = get(),
            filteredPageUseCase = get(),
            getVideoByShowAltIdUseCase = get(),
            templateConfigUseCase = get(),
            sonicRepositoryUseCase = get(),
            deletionUseCase = get()
        )
    }
}

fun provideCoreFeatureModule(): Module = CoreFeatureModule
