/*
 * Registers the data layer's shared objects in a Koin module that the app's dependency graph can
 * load. Each entry is a singleton built on first lookup, not at startup. Each `get()` fills a
 * dependency from this module or another loaded one. The Gson instance declared here carries four
 * custom serializers and is the one `WebAuthTokenBuilder` receives. Two entries are exposed only
 * under a supertype: `Timber.Tree` and `PictureInPictureRepository`.
 */
@file:JvmName("DataModule")

package com.veltavo.tve.data.di

import com.veltavo.luna.LunaInitializer
import com.veltavo.tve.data.FavoritesRepository
import com.veltavo.tve.data.model.ConnectionType
import com.veltavo.tve.data.model.DeviceType
import com.veltavo.tve.data.model.Product
import com.veltavo.tve.data.model.ProductName
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.data.reporting.ErrorReporter
import com.veltavo.tve.data.reporting.RemoteLoggingTree
import com.veltavo.tve.data.repositories.AnalyticsPreferences
import com.veltavo.tve.data.repositories.AppInfoRepository
import com.veltavo.tve.data.repositories.ContentRepository
import com.veltavo.tve.data.repositories.FeaturesPictureInPictureRepository
import com.veltavo.tve.data.repositories.PictureInPictureRepository
import com.veltavo.tve.data.repositories.SplashScreenPreferences
import com.veltavo.tve.data.repositories.SplashSessionRepository
import com.veltavo.tve.data.repositories.StateFlagRepository
import com.veltavo.tve.data.repositories.StatusRepository
import com.veltavo.tve.data.token.ConnectionTypeProvider
import com.veltavo.tve.data.token.DeviceTypeProvider
import com.veltavo.tve.data.token.WebAuthTokenBuilder
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.presentation.providers.AdvertisingProvider
import com.veltavo.tve.presentation.providers.NetworkStatusChecker
import com.veltavo.tve.ui.components.presenters.SubscriptionPresenter
import com.google.gson.GsonBuilder
import org.koin.core.module.Module
import org.koin.dsl.module
import timber.log.Timber

/**
 * Because every entry uses `createdAtStart = false`, nothing is built when the module loads, so a
 * missing dependency shows up only when something first resolves the entry.
 */
val dataModule: Module = module {
    single(createdAtStart = false) {
        ContentRepository(
            lunaSDK = get<LunaInitializer>(),
            getConfigUseCase = get<ConfigStore>()
        )
    }
    // `SplashScreenPreferences` is declared further down, which still works because Koin looks
    // definitions up when an instance is first requested.
    single(createdAtStart = false) {
        SplashSessionRepository(
            lunaSDK = get<LunaInitializer>(),
            splashPreferences = get<SplashScreenPreferences>()
        )
    }
    // An untyped `get()` takes its type from the constructor parameter it fills.
    single(createdAtStart = false) { SplashScreenPreferences(get()) }
    single(createdAtStart = false) { AnalyticsPreferences(get()) }
    single(createdAtStart = false) { FavoritesRepository(get()) }
    single(createdAtStart = false) { StatusRepository() }
    single(createdAtStart = false) { StateFlagRepository() }
    single(createdAtStart = false) { ConnectionTypeProvider(get()) }
    single(createdAtStart = false) { DeviceTypeProvider(get()) }
    // Feature flags are read from `LunaInitializer` once, when this singleton is created, and kept
    // for its lifetime.
    single(createdAtStart = false) {
        WebAuthTokenBuilder(
            context = get(),
            authFeature = get<LunaInitializer>().featureFlags,
            // the event tracker is registered as the session state provider
            sessionStateProvider = get<DiscoveryEventTracker>(),
            advertisingIdUtils = get(),
            connectivityTypeProvider = get(),
            deviceTypeProvider = get(),
            gson = get()
        )
    }
    // The adapters replace Gson's default field-by-field output for these four classes, so the
    // token JSON depends on the serializers nested in `WebAuthTokenBuilder`.
    single(createdAtStart = false) {
        GsonBuilder()
            .registerTypeAdapter(ConnectionType::class.java, WebAuthTokenBuilder.ConnectionTypeSerializer())
            .registerTypeAdapter(Product::class.java, WebAuthTokenBuilder.ProductSerializer())
            .registerTypeAdapter(DeviceType::class.java, WebAuthTokenBuilder.DeviceTypeSerializer())
            .registerTypeAdapter(ProductName::class.java, WebAuthTokenBuilder.ProductNameSerializer())
            .create()
    }
    // Callers must request `Timber.Tree`, because a lookup by `RemoteLoggingTree` will not find
    // this entry.
    single<Timber.Tree>(createdAtStart = false) {
        RemoteLoggingTree.Companion.create(
            errorReporter = get<ErrorReporter>(),
            configUseCase = get<ConfigStore>()
        )
    }
    single(createdAtStart = false) {
        AppInfoRepository(get())
    }
    // Both arguments are resolved by the types of `AdvertisingProvider`'s constructor parameters.
    single(createdAtStart = false) { AdvertisingProvider(get(), get()) }
    single(createdAtStart = false) { NetworkStatusChecker(get()) }
    single(createdAtStart = false) { SubscriptionPresenter() }
    // Bound to the interface, so callers get the feature-flag-backed implementation without
    // depending on its concrete class.
    single<PictureInPictureRepository>(createdAtStart = false) {
        FeaturesPictureInPictureRepository(
            get<ConfigStore>(),
        )
    }
}
