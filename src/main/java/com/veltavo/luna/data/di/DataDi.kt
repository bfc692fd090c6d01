/*
 * Builds the Koin dependency graph for the data layer. It binds domain repository interfaces to
 * their data implementations and wires in the token handlers, stores, mappers, API-call
 * transformers and client providers beneath them. Each `single` gives one instance shared across
 * the container, while each `factory` builds a new object on every lookup. Many per-lookup
 * repositories therefore sit on top of shared singletons such as the client providers and purchase
 * store. Constructor arguments are filled by type through `get()`, and definitions run only when
 * first requested, so their order inside the module does not matter.
 */
package com.veltavo.luna.data.di

import com.veltavo.luna.data.ConfigProvider
import com.veltavo.luna.data.ConfigProviderImpl
import com.veltavo.luna.data.LabsClientProvider
import com.veltavo.luna.data.LunaConfigStore
import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.data.PreferenceChangeObserver
import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.SonicClientProvider
import com.veltavo.luna.data.SonicAdobeTokenHandler
import com.veltavo.luna.data.SonicRetryPredicate
import com.veltavo.luna.data.SonicTokenHandler
import com.veltavo.luna.data.language.AppLanguageStore
import com.veltavo.luna.data.login.PartnerAttributesStore
import com.veltavo.luna.data.login.TokenInfoExtractor
import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.data.login.UserTokenStore
import com.veltavo.luna.data.meta.MetaHandler
import com.veltavo.luna.data.meta.MetaPersistentDataSource
import com.veltavo.luna.data.models.mappers.LanguageMapper
import com.veltavo.luna.data.models.mappers.LunaArgsMapper
import com.veltavo.luna.data.models.mappers.MetaMapper
import com.veltavo.luna.data.models.mappers.VersionMapper
import com.veltavo.luna.data.models.mappers.VersionParser
import com.veltavo.luna.data.network.AuthenticationDataSource
import com.veltavo.luna.data.network.LabsTokenRefresher
import com.veltavo.luna.data.network.SessionRefresher
import com.veltavo.luna.data.network.SonicClientHandle
import com.veltavo.luna.data.network.SonicClientLocator
import com.veltavo.luna.data.network.SonicClientLocatorImpl
import com.veltavo.luna.data.network.SonicClientWrapper
import com.veltavo.luna.data.network.SonicMetaAccess
import com.veltavo.luna.data.network.SonicSessionRefresher
import com.veltavo.luna.data.pictureinpicture.PictureInPicturePrefs
import com.veltavo.luna.data.pictureinpicture.PictureInPicturePrefsImpl
import com.veltavo.luna.data.providers.InfoProvider
import com.veltavo.luna.data.providers.LanguageProvider
import com.veltavo.luna.infrastructure.AndroidLocaleProvider
import com.veltavo.luna.data.repository.AppRepositoryImpl
import com.veltavo.luna.data.repository.BootstrapRepositoryImpl
import com.veltavo.luna.data.repository.FeatureFlagRepositoryImpl
import com.veltavo.luna.data.repository.InAppPurchaseRepositoryImpl
import com.veltavo.luna.data.repository.MetaRepositoryImpl
import com.veltavo.luna.data.repository.PurchaseRepositoryImpl
import com.veltavo.luna.data.repository.SessionRepository
import com.veltavo.luna.data.repository.SonicLunaParamsRepository
import com.veltavo.luna.data.repository.UserDataRepository
import com.veltavo.luna.data.repository.mappers.SessionMapper
import com.veltavo.luna.data.repository.mappers.SonicUserMapper
import com.veltavo.luna.data.state.LunaStateMemoryDataSource
import com.veltavo.luna.data.transformers.LunaErrorMapperTransformer
import com.veltavo.luna.data.transformers.SonicApiCallTransformer
import com.veltavo.luna.data.transformers.SonicRepositoryTransformers
import com.veltavo.luna.data.transformers.SonicTokenTransformer
import com.veltavo.luna.data.datasources.LabsAuthDataSource
import com.veltavo.luna.data.datasources.LabsAuthDataSourceImpl
import com.veltavo.luna.data.datasources.PurchaseLocalDataSource
import com.veltavo.luna.data.datasources.PurchaseStore
import com.veltavo.luna.data.datasources.PurchaseStoreImpl
import com.veltavo.luna.data.datasources.UserAuthDataSource
import com.veltavo.luna.data.datasources.UserCacheDataSource
import com.veltavo.luna.domain.repository.AppRepository
import com.veltavo.luna.domain.repository.BootstrapRepository
import com.veltavo.luna.domain.repository.ClientRepository
import com.veltavo.luna.domain.repository.FeatureFlagRepository
import com.veltavo.luna.domain.repository.InAppPurchaseRepository
import com.veltavo.luna.domain.repository.MetaRepository
import com.veltavo.luna.domain.repository.PurchaseRepository
import com.veltavo.luna.domain.repository.UserCacheRepository
import com.veltavo.luna.domain.repository.pictureinpicture.PictureInPictureRepository
import com.veltavo.luna.domain.repository.pictureinpicture.PictureInPictureRepositoryImpl
import com.veltavo.luna.infrastructure.DefaultUserAgentProvider
import com.veltavo.sonicclient.LabsSonicClient
import com.veltavo.sonicclient.RealmsClient
import com.veltavo.luna.R
import org.koin.android.ext.koin.androidContext
import com.veltavo.sonicclient.SessionExpiredHandler
import com.veltavo.sonicclient.SonicClient
import com.veltavo.sonicclient.handlers.AdobeTokenHandler
import com.veltavo.sonicclient.handlers.SonicMetaHandler
import com.veltavo.sonicclient.handlers.TokenHandler

import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

// Declared before the module, which reads them while it is being built
val sonicParamsQualifier = StringQualifier("SonicParamsDataSource")
/**
 * Qualifier for the Labs session refresher. It is used both to register `LabsTokenRefresher` and
 * to fill the second argument of `SonicLunaParamsRepository`.
 */
val labsParamsQualifier = StringQualifier("LabsParamsDataSource")
/**
 * Names the `UserDataRepository` binding of `UserCacheRepository`. Both bindings of that interface
 * here are qualified, so an unqualified lookup matches neither of them in this module.
 */
val userCacheQualifier = StringQualifier("UserCacheRepository")
/**
 * Names the `SessionRepository` binding, which `UserDataRepository` pulls in as its inner
 * repository.
 */
val userRepositoryQualifier = StringQualifier("UserRepository")

val DataDi = module {
    // Every consumer that resolves `TokenHandler` receives this same `SonicTokenHandler` instance.
    single<TokenHandler> {
        SonicTokenHandler()
    }
    // The Adobe subject token is kept apart from the sonic token.
    single { RealmsClient(androidContext().getString(R.string.luna_realms_base_url)) }
    // Single instance, so everything that resolves `AdobeTokenHandler` shares one
    // `SonicAdobeTokenHandler`.
    single<AdobeTokenHandler> {
        SonicAdobeTokenHandler()
    }
    // Typed locals pin the type that each `get()` resolves, and they must be passed in the
    // constructor's parameter order. With no interface binding, callers ask for
    // `SonicApiRepository` by its concrete type.
    single {
        val repositoryTransformers: SonicRepositoryTransformers = get()
        val realmsClient: RealmsClient = get()
        val sonicClientProvider: SonicClientProvider = get()
        val sonicMetaHandler: SonicMetaHandler = get()
        val lunaConfigStore: LunaConfigStore = get()
        val tokenHandler: TokenHandler = get()
        val adobeTokenHandler: AdobeTokenHandler = get()
        SonicApiRepository(
            sonicClientProvider,
            realmsClient,
            repositoryTransformers,
            sonicMetaHandler,
            lunaConfigStore,
            tokenHandler,
            adobeTokenHandler
        )
    }
    // A fresh object per lookup. Since `SonicApiRepository` is a single, it obtains one of these
    // once and keeps it.
    factory {
        SonicRepositoryTransformers(get(), get())
    }
    // `MetaHandler` is exposed only through the `SonicMetaHandler` interface and is shared as one
    // instance.
    single<SonicMetaHandler> {
        MetaHandler(get(), get())
    }

    // One observer for the whole container, so every consumer receives the same instance.
    single { PreferenceChangeObserver() }

    single {
        LunaPersistentStore(get(), get())
    }
    // Rebuilt on each lookup; its two dependencies are resolved anew by type every time.
    factory<ConfigProvider> {
        ConfigProviderImpl(get(), get())
    }
    single {
        UserTokenStore(get(), get())
    }
    single<PartnerAttributesStore> {
        PartnerAttributesStore(get())
    }
    single<LunaStateMemoryDataSource> {
        LunaStateMemoryDataSource(get())
    }
    // Has no dependencies, so each lookup simply creates a new extractor.
    factory<TokenInfoExtractor> {
        TokenInfoExtractor()
    }
    factory {
        SonicTokenTransformer.SonicTokenTransformerFactory(get())
    }
    // Combines the token-transformer factory with the retry predicate. Both are factories
    // themselves, so every lookup yields new instances of all three.
    factory {
        val retryPredicate: SonicRetryPredicate = get()
        val tokenTransformerFactory: SonicTokenTransformer.SonicTokenTransformerFactory = get()
        SonicApiCallTransformer.SonicApiCallTransformerFactory(tokenTransformerFactory, retryPredicate)
    }
    factory {
        LunaErrorMapperTransformer.LunaErrorMapperTransformerFactory(get())
    }
    // Needs two dependencies resolved by type and is recreated for each API-call transformer
    // factory.
    factory<SonicRetryPredicate> { SonicRetryPredicate(get(), get()) }
    factory { AppLanguageStore(get()) }
    factory { MetaPersistentDataSource(get()) }
    // The one provider that the `SonicClient` factory below reads from.
    single<SonicClientProvider> {
        SonicClientProvider()
    }
    single<LabsClientProvider> {
        LabsClientProvider()
    }
    factory {
        UserProfileStore(get())
    }
    factory {
        LunaConfigStore(get())
    }
    factory { SessionExpiredHandler(get()) }
    factory { VersionParser() }
    factory {
        VersionMapper(get())
    }

    // `SessionRepository` is reachable only with `userRepositoryQualifier`. It takes four
    // dependencies resolved by type.
    factory<UserCacheRepository>(
        qualifier = userRepositoryQualifier
    ) {
        SessionRepository(get(), get(), get(), get())
    }
    // Wraps the session-backed repository. The explicit qualifier is required because its second
    // argument has the same type as this binding.
    factory<UserCacheRepository>(
        qualifier = userCacheQualifier
    ) {
        UserDataRepository(get(), get(userRepositoryQualifier))
    }
    factory<BootstrapRepository> { BootstrapRepositoryImpl(get(), get(), get()) }

    factory<AppRepository> {
        AppRepositoryImpl(get(), get())
    }

    factory<MetaRepository> { MetaRepositoryImpl(get(), get(), get()) }
    // Both refresher arguments share the `SessionRefresher` type. The qualifier alone decides
    // which refresher fills each slot, so swapping them swaps Sonic and Labs behaviour.
    factory<ClientRepository> {
        SonicLunaParamsRepository(
            get(sonicParamsQualifier),
            get(labsParamsQualifier),
            get(),
            get()
        )
    }
    factory<FeatureFlagRepository> {
        FeatureFlagRepositoryImpl(get(), get(), get())
    }
    // Each lookup wraps the resolved dependency in a new `SonicClientHandle`.
    factory<SonicMetaAccess> { SonicClientHandle(get()) }
    // Registered under the Sonic qualifier. It takes five dependencies by type, while the Labs
    // refresher takes three.
    factory<SessionRefresher>(sonicParamsQualifier) {
        SonicSessionRefresher(get(), get(), get(), get(), get())
    }
    factory<SessionRefresher>(labsParamsQualifier) {
        LabsTokenRefresher(get(), get(), get())
    }
    // Locator backed by a single resolved dependency and created fresh per lookup.
    factory<SonicClientLocator> {
        SonicClientLocatorImpl(get())
    }
    // Not cached by Koin. Each lookup calls `getSonicClient()` again on the shared provider and
    // returns whatever it gives at that moment.
    factory<SonicClient> {
        val provider: SonicClientProvider = get()
        provider.getSonicClient()
    }
    // Follows the same pattern as `SonicClient`: every lookup asks the single `LabsClientProvider`
    // again.
    factory<LabsSonicClient> {
        val provider: LabsClientProvider = get()
        provider.getLabsClient()
    }
    // `LanguageProvider` lookups are served by the Android-backed implementation.
    factory<LanguageProvider> { AndroidLocaleProvider(get()) }
    factory { LanguageMapper(get()) }
    factory { MetaMapper(get()) }
    factory {
        LunaArgsMapper(get())
    }
    factory { SessionMapper(get()) }
    factory { SonicUserMapper() }
    // `InfoProvider` requests receive a `DefaultUserAgentProvider` built from one resolved
    // dependency.
    factory<InfoProvider> { DefaultUserAgentProvider(get()) }
    // `AuthenticationDataSource` is backed by `SonicClientWrapper`, created for each lookup.
    factory<AuthenticationDataSource> {
        SonicClientWrapper(get())
    }
    // One shared store instance serves both purchase interfaces
    single { PurchaseStoreImpl(get()) }
    // This factory only fetches the single, so it adds no instance of its own. Repeated
    // `PurchaseStore` lookups return the same object.
    factory<PurchaseStore> { get<PurchaseStoreImpl>() }
    factory<PurchaseLocalDataSource> { get<PurchaseStoreImpl>() }
    // Rebuilt per lookup, but its purchase-store arguments still resolve to the shared
    // `PurchaseStoreImpl`.
    factory<InAppPurchaseRepository> { InAppPurchaseRepositoryImpl(get(), get(), get()) }
    // One shared auth data source instance serves both auth interfaces
    single { LabsAuthDataSourceImpl(get()) }
    // Like the purchase bindings, this only hands out the shared `LabsAuthDataSourceImpl`. State
    // written through one interface is visible through the other.
    factory<LabsAuthDataSource> { get<LabsAuthDataSourceImpl>() }
    factory<UserAuthDataSource> { get<LabsAuthDataSourceImpl>() }
    // `PurchaseRepositoryImpl` is recreated per lookup, yet any auth or store dependencies it
    // resolves point at the shared singletons above.
    factory<PurchaseRepository> { PurchaseRepositoryImpl(get(), get(), get()) }
    // A single with no arguments, so one cache lives for the container's lifetime.
    single { UserCacheDataSource() }
    // Both picture-in-picture bindings are factories, so the repository gets a new prefs object
    // whenever it is built.
    factory<PictureInPicturePrefs> { PictureInPicturePrefsImpl(get()) }
    factory<PictureInPictureRepository> { PictureInPictureRepositoryImpl(get()) }
}
