/*
 * Registers the domain layer's use cases, mappers, player data types and device helpers with Koin,
 * so that callers elsewhere obtain them by type rather than building them. Each entry binds one
 * type to a builder. An inline lambda calls the constructor and fills each parameter with get(),
 * which Koin resolves from whatever definition is registered for that parameter's type; other
 * entries pass a named definition value instead. Entries declared with factory build a new object
 * on every lookup, while those declared with single build once and give every later caller that
 * same object. Declaration order inside the block does not matter, because each builder runs only
 * when its type is requested, not while the module is assembled.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.contentresolver.PlaybackProviderFactory
import com.veltavo.luna.data.player.NamespaceMapper
import com.veltavo.luna.data.player.PlayerAttributesCache
import com.veltavo.luna.data.player.PlayerAttributesMapper
import com.veltavo.luna.data.player.PlayerAttributesRepository
import com.veltavo.luna.data.player.PlayerDataSource
import com.veltavo.luna.domain.repository.LoginRepository
import com.veltavo.luna.domain.repository.NextVideoRepository
import com.veltavo.luna.domain.usecases.BottomNavUseCase
import com.veltavo.luna.domain.usecases.ChannelUseCase
import com.veltavo.luna.domain.usecases.CollectionUseCase
import com.veltavo.luna.domain.usecases.ConfigUseCase
import com.veltavo.luna.domain.usecases.DeletionUseCase
import com.veltavo.luna.domain.usecases.FilteredPageUseCase
import com.veltavo.luna.domain.usecases.ItemUpdateUseCase
import com.veltavo.luna.domain.usecases.LaunchArgsUseCase
import com.veltavo.luna.domain.usecases.MetaUseCase
import com.veltavo.luna.domain.usecases.MetaUseCase2
import com.veltavo.luna.domain.usecases.PageUseCase2
import com.veltavo.luna.domain.usecases.PlaybackInfoUseCase
import com.veltavo.luna.domain.usecases.RepositoryUseCase
import com.veltavo.luna.domain.usecases.SonicCastMetadataUseCase
import com.veltavo.luna.domain.usecases.SonicLinkUseCase
import com.veltavo.luna.domain.usecases.SonicRepositoryHolder
import com.veltavo.luna.domain.usecases.SonicRepositoryHolderUseCase
import com.veltavo.luna.domain.usecases.SonicRepositoryUseCase
import com.veltavo.luna.domain.usecases.SonicUseCase
import com.veltavo.luna.domain.usecases.ShowUseCase
import com.veltavo.luna.domain.usecases.TemplateConfigUseCase
import com.veltavo.luna.domain.usecases.VideoListUseCase
import com.veltavo.luna.domain.usecases.VideoSearchUseCase
import com.veltavo.luna.domain.usecases.VideoUseCase
import com.veltavo.luna.domain.usecases.state.StateUseCase
import com.veltavo.luna.domain.usecases.language.AudioLanguagesUseCase
import com.veltavo.luna.domain.usecases.language.GetUserLanguageUseCase
import com.veltavo.luna.domain.usecases.language.LanguageSelectionUseCase
import com.veltavo.luna.domain.usecases.language.SetUserLanguageUseCase
import com.veltavo.luna.domain.usecases.language.UserLanguageEnforcer
import com.veltavo.luna.domain.usecases.language.UserLanguageRepositoryHolder
import com.veltavo.luna.domain.usecases.login.ArkoseAuthenticationUseCase
import com.veltavo.luna.domain.usecases.login.BasicAuthenticationUseCase
import com.veltavo.luna.domain.usecases.login.GetAdobeSubjectTokenUseCase
import com.veltavo.luna.domain.usecases.login.GetUserLoginStateUseCase
import com.veltavo.luna.domain.usecases.login.LinkDeviceUseCase
import com.veltavo.luna.domain.usecases.login.LoginCheckUseCase
import com.veltavo.luna.domain.usecases.login.LoginCodeUseCase
import com.veltavo.luna.domain.usecases.login.LoginSessionUseCase
import com.veltavo.luna.domain.usecases.login.LoginSubscriptionUseCase
import com.veltavo.luna.domain.usecases.login.LoginTokenUseCase
import com.veltavo.luna.domain.usecases.login.ObserveUserLoginStateUseCase
import com.veltavo.luna.domain.usecases.login.PurchaseLoginUseCase
import com.veltavo.luna.domain.usecases.login.UpdateUserTokenUseCase
import com.veltavo.luna.domain.usecases.user.ClearUserDataUseCase
import com.veltavo.luna.domain.usecases.user.ClearUserDataUseCase2
import com.veltavo.luna.domain.usecases.user.FetchAndStoreUserInformationUseCase
import com.veltavo.luna.domain.usecases.user.GetAuthTokenUseCase
import com.veltavo.luna.domain.usecases.user.GetLoggedInUserIdUseCase
import com.veltavo.luna.domain.usecases.user.GetPartnerAttributesUseCase
import com.veltavo.luna.domain.usecases.user.GetUserEntitlementsUseCase
import com.veltavo.luna.domain.usecases.user.GetUserIdUseCase
import com.veltavo.luna.domain.usecases.user.GetUserNameUseCase
import com.veltavo.luna.domain.usecases.user.GetUserSessionUseCase
import com.veltavo.luna.domain.usecases.user.GetUserSubscriptionStatusUseCase
import com.veltavo.luna.domain.usecases.user.GetUserTokenUseCase
import com.veltavo.luna.domain.usecases.user.GetUserUseCase
import com.veltavo.luna.domain.usecases.user.GetUserUseCase2
import com.veltavo.luna.domain.usecases.user.GetVideoByShowAltIdUseCase
import com.veltavo.luna.domain.usecases.user.ObservePartnerAttributesUseCase
import com.veltavo.luna.domain.usecases.user.ObserveProfileChangeUseCase
import com.veltavo.luna.domain.usecases.user.GetCachedUserUseCase
import com.veltavo.luna.domain.usecases.user.UpdateUserDataUseCase
import com.veltavo.luna.domain.usecases.user.UserPlayerPreferencesUseCase
import com.veltavo.luna.domain.usecases.player.PlayerControlUseCase
import com.veltavo.luna.domain.usecases.player.PlayerTrackingUseCase
import com.veltavo.luna.domain.usecases.player.PlayerUseCase
import com.veltavo.luna.domain.usecases.progress.ReportProgressUseCase
import com.veltavo.luna.domain.usecases.favorites.AddFavoriteUseCase
import com.veltavo.luna.domain.usecases.favorites.FavoritesRepositoryHolder
import com.veltavo.luna.domain.usecases.favorites.RemoveFavoriteUseCase
import com.veltavo.luna.domain.usecases.profiles.CreateProfileUseCase
import com.veltavo.luna.domain.usecases.profiles.DeleteProfileUseCase
import com.veltavo.luna.domain.usecases.profiles.GetProfilesUseCase
import com.veltavo.luna.domain.usecases.profiles.ProfileSelectUseCase
import com.veltavo.luna.domain.usecases.profiles.UpdateProfileUseCase
import com.veltavo.luna.domain.usecases.subscriptions.CheckUserEntitlementsUseCase
import com.veltavo.luna.domain.usecases.subscriptions.CheckUserEntitlementsWrapperUseCase
import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionCancelUseCase
import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionStatusUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseConfigUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseEligibilityUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseFinishUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseReceiptUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseRestoreUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseTrackingUseCase
import com.veltavo.luna.domain.usecases.bootstrap.BootstrapConfigUseCase
import com.veltavo.luna.domain.usecases.bootstrap.BootstrapRepoUseCase
import com.veltavo.luna.domain.usecases.bootstrap.BootstrapStartUseCase
import com.veltavo.luna.domain.usecases.bootstrap.BootstrapSyncUseCase
import com.veltavo.luna.domain.usecases.client.ClientRequestUseCase
import com.veltavo.luna.domain.usecases.client.ClientUseCase
import com.veltavo.luna.domain.usecases.featureFlags.FeatureFlagUseCase
import com.veltavo.luna.domain.usecases.pictureinpicture.DisablePictureInPicture
import com.veltavo.luna.domain.usecases.pictureinpicture.IsPictureInPictureEnabled
import com.veltavo.luna.domain.usecases.pictureinpicture.PictureInPictureUseCase
import com.veltavo.luna.presentation.viewmodel.helpers.PageItemsPaginationLoader
import com.veltavo.luna.mappers.ContentMapper
import com.veltavo.luna.mappers.ItemMapper
import com.veltavo.luna.mappers.LunaErrorMapper
import com.veltavo.luna.domain.usecases.player.PlayerDataSourceUseCase
import com.veltavo.luna.mappers.SonicErrorMapper
import com.veltavo.luna.mappers.PlaybackItemMapper
import com.veltavo.luna.utils.DeviceCapabilities
import com.veltavo.luna.utils.DeviceInfoProvider

import org.koin.dsl.module

/**
 * The module value is only a set of definitions, and nothing is built until it is loaded into a
 * Koin application and a type is requested. If two loaded modules bind the same type without a
 * qualifier, Koin either rejects the second or lets it replace the first, depending on its
 * override setting, so a new entry needs a type not already bound.
 */
val DomainModule = module {

    // Each get() inside a constructor call takes its type from the parameter it fills, so the
    // number of get() calls must match the constructor. If no definition exists for a parameter
    // type, the lookup fails at runtime, not at compile time.
    factory<VideoListUseCase> {
        VideoListUseCase(
            get()
        )
    }

    // As a factory, requesting LaunchArgsUseCase twice runs this lambda twice and yields two
    // distinct objects, and both get() calls are resolved again for each one.
    factory<LaunchArgsUseCase> {
        LaunchArgsUseCase(
            get(),
            get()
        )
    }

    // One publisher: the content feature publishes item updates that the page view models read.
    single<ItemUpdateUseCase> {
        // Because this is a single, every holder of ItemUpdateUseCase gets the same instance,
        // which is what lets a publisher and its readers see each other's updates; a factory here
        // would hand each of them a separate object.
        ItemUpdateUseCase()
    }

    // Passing definition = supplies a named definition value in place of an inline lambda. It must
    // have Koin's definition function type returning ShowUseCase, and it is invoked on each lookup
    // just as an inline block would be.
    factory<ShowUseCase>(definition = NavigationUseCaseFactory)

    // Koin builds a single lazily, on the first request for it, so this one get() runs once. The
    // object it returns stays captured for the life of the Koin context, even if its own type is
    // registered as a factory.
    single<DeviceCapabilities> {
        DeviceCapabilities(
            get()
        )
    }

    // Both constructor dependencies are resolved only once, the first time DeviceInfoProvider is
    // requested, and every later consumer shares that instance and those dependencies.
    single<DeviceInfoProvider> {
        DeviceInfoProvider(
            get(),
            get()
        )
    }

    // The bound type is named PlaybackProviderFactory but is registered with Koin's factory, so
    // each lookup runs ContentResolverUseCaseFactory again instead of reusing a stored object.
    factory<PlaybackProviderFactory>(definition = ContentResolverUseCaseFactory)

    factory<PlaybackInfoUseCase>(definition = UserFlowUseCaseFactory)

    factory<PageUseCase2>(definition = SubscriptionUseCaseFactory)

    factory<MetaUseCase> {
        MetaUseCase(
            get()
        )
    }

    factory<FilteredPageUseCase> {
        FilteredPageUseCase(
            get()
        )
    }

    factory<LanguageSelectionUseCase>(definition = LanguageSelectionFactory)

    factory<UserLanguageRepositoryHolder>(definition = LanguageUseCaseFactory3)

    factory<VideoSearchUseCase> {
        VideoSearchUseCase(
            get()
        )
    }

    // The names of the definition objects do not follow the type they build; here
    // GetUserEntitlementsUseCase comes from UserSettingsUseCaseFactory. Find a type's builder by
    // reading the definition argument on its own line, not by matching names.
    factory<GetUserEntitlementsUseCase>(definition = UserSettingsUseCaseFactory)

    factory<GetUserIdUseCase>(definition = UserProfileUseCaseFactory)

    // This binds the user package GetUserTokenUseCase brought in by the imports. A login package
    // class with the same simple name is bound separately further down under its full package
    // name.
    factory<GetUserTokenUseCase>(definition = UserIdentityUseCaseFactory)

    factory<GetVideoByShowAltIdUseCase>(definition = UserStoreUseCaseFactory)

    factory<ClearUserDataUseCase>(definition = UserAccountUseCaseFactory2)

    factory<GetPartnerAttributesUseCase> {
        GetPartnerAttributesUseCase(
            get(),
            get()
        )
    }

    factory<GetUserUseCase2> {
        GetUserUseCase2(
            get(),
            get()
        )
    }

    // Each of the three get() calls infers its own type from the constructor parameter it fills.
    // Reordering SonicCastMetadataUseCase's parameters therefore needs no change here, as long as
    // every parameter type still has a definition.
    factory<SonicCastMetadataUseCase> {
        SonicCastMetadataUseCase(
            get(),
            get(),
            get()
        )
    }

    factory<GetAuthTokenUseCase>(definition = UserUseCaseFactory)

    factory<ObserveProfileChangeUseCase>(definition = UserSyncUseCaseFactory)

    factory<GetCachedUserUseCase>(definition = UserQualifiedUseCaseFactory)

    factory<GetUserNameUseCase>(definition = UserSettingsFactory)

    factory<GetUserSessionUseCase>(definition = UserProfileUseCaseFactory2)

    factory<ObservePartnerAttributesUseCase> {
        ObservePartnerAttributesUseCase(
            get(),
            get(),
            get()
        )
    }

    factory<SetUserLanguageUseCase>(definition = LanguageSettingsUseCaseFactory)

    // LoginRepository is built with factory, so each lookup runs SessionRepositoryFactory again
    // rather than reusing an instance stored by this module.
    factory<LoginRepository>(definition = SessionRepositoryFactory)

    factory<LoginSessionUseCase>(definition = LoginSessionUseCaseFactory)

    factory<GetUserLoginStateUseCase>(definition = LoginRepositoryUseCaseFactory)

    factory<LoginSubscriptionUseCase> {
        LoginSubscriptionUseCase(
            get()
        )
    }

    factory<LoginTokenUseCase>(definition = LoginMapperUseCaseFactory)

    factory<ArkoseAuthenticationUseCase>(definition = LoginActionUseCaseFactory)

    factory<BasicAuthenticationUseCase>(definition = LoginFlowUseCaseFactory)

    factory<StateUseCase>(definition = StateUseCaseFactory)

    factory<UpdateUserTokenUseCase>(definition = LoginSessionFactory)

    factory<LinkDeviceUseCase>(definition = LogoutFactory)

    factory<ChannelUseCase> {
        ChannelUseCase(
            get()
        )
    }

    factory<FetchAndStoreUserInformationUseCase>(definition = UserSubscriptionUseCaseFactory)

    factory<ConfigUseCase>(definition = SubscriptionUpdateFactory)

    // This mapper takes no dependencies, but as a factory each injection point still receives its
    // own PlaybackItemMapper object.
    factory<PlaybackItemMapper> {
        PlaybackItemMapper()
    }

    // With the type argument omitted, Koin binds this entry under the lambda's return type,
    // SonicErrorMapper. A request for a supertype of it would not find this entry.
    factory { SonicErrorMapper() }

    factory<LunaErrorMapper> {
        LunaErrorMapper()
    }

    factory<TemplateConfigUseCase>(definition = TemplateUseCaseFactory)

    factory<SonicUseCase>(definition = ContentUseCaseFactory)

    factory<SonicRepositoryHolderUseCase> {
        SonicRepositoryHolderUseCase(
            get()
        )
    }

    factory<ObserveUserLoginStateUseCase>(definition = LoginUseCaseFactory3)

    factory<AudioLanguagesUseCase>(definition = LanguageUseCaseFactory2)

    factory<UserLanguageEnforcer>(definition = LanguageUseCaseFactory)

    factory<GetUserLanguageUseCase>(definition = LanguageSettingsUseCaseFactory2)

    // PlayerAttributesCache is registered as a factory, so each lookup runs
    // PlayerDataUseCaseFactory rather than reusing an instance kept by this module.
    factory<PlayerAttributesCache>(definition = PlayerDataUseCaseFactory)

    factory<NamespaceMapper> {
        NamespaceMapper()
    }

    factory<PlayerUseCase>(definition = PlayerUseCaseFactory)

    factory<PlayerControlUseCase>(definition = PlayerControlUseCaseFactory)

    factory<PlayerTrackingUseCase> {
        PlayerTrackingUseCase(
            get()
        )
    }

    factory<PlayerAttributesRepository>(definition = PlayerStateUseCaseFactory)

    // PlayerDataSource and PlayerAttributesRepository each come from their own named definition.
    // Building one through Koin creates the other only if its definition asks for it with get().
    factory<PlayerDataSource>(definition = PlayerControllerFactory)

    factory<PlayerAttributesMapper> {
        PlayerAttributesMapper()
    }

    factory<UserPlayerPreferencesUseCase>(definition = PlayerUseCasesFactory)

    factory<PlayerDataSourceUseCase>(definition = PlayerUseCaseFactory2)

    // The full package name is needed because the imported GetUserTokenUseCase is the user package
    // class. This entry binds the login package class of the same simple name, and Koin keys the
    // two by their full class, so neither overrides the other.
    factory<com.veltavo.luna.domain.usecases.login.GetUserTokenUseCase>(definition = LoginCredentialsFactory)

    factory<ReportProgressUseCase>(definition = ProgressTrackingFactory)

    factory<LoginCheckUseCase>(definition = LoginCheckUseCaseFactory)

    factory<AddFavoriteUseCase>(definition = FavoritesToggleFactory)

    factory<FavoritesRepositoryHolder>(definition = FavoritesRemovalFactory)

    factory<RemoveFavoriteUseCase>(definition = FavoritesUseCaseFactory)

    // VideoUseCase is a single, unlike most of its neighbours. Its get() dependency is resolved
    // once on the first lookup, and every consumer shares the one VideoUseCase that results.
    single<VideoUseCase> {
        VideoUseCase(
            get()
        )
    }

    factory<SonicRepositoryHolder>(definition = UserPreferencesUseCaseFactory)

    factory<DeletionUseCase>(definition = AccountUseCaseFactory)

    factory<MetaUseCase2>(definition = MetaUseCaseFactory)

    // ItemMapper and the ContentMapper below are singles, so their constructor dependencies are
    // fixed at first use. A consumer of either always works with the same mapper instance.
    single<ItemMapper> {
        ItemMapper(
            get(),
            get()
        )
    }

    single<ContentMapper> {
        ContentMapper(
            get()
        )
    }

    // With single, UserRepositorySingleFactory runs at most once per Koin context, on the first
    // lookup, and every later request for NextVideoRepository gets that first result.
    single<NextVideoRepository>(definition = UserRepositorySingleFactory)

    factory<GetProfilesUseCase>(definition = ProfileSelectionUseCaseFactory2)

    factory<DeleteProfileUseCase>(definition = ProfilesUseCaseFactory)

    factory<UpdateProfileUseCase>(definition = ProfileSelectionUseCaseFactory)

    factory<CreateProfileUseCase>(definition = ProfilesUseCaseFactory2)

    factory<ClearUserDataUseCase2>(definition = UserSessionFactory)

    factory<SonicLinkUseCase>(definition = SessionUseCaseFactory)

    factory<GetLoggedInUserIdUseCase>(definition = UserProfileFactory)

    factory<UpdateUserDataUseCase>(definition = UserAccountUseCaseFactory)

    factory<SubscriptionCancelUseCase>(definition = SubscriptionSyncFactory)

    // This is the user package SonicRepositoryHolder, a different class from the usecases package
    // SonicRepositoryHolder imported above and bound through UserPreferencesUseCaseFactory. Both
    // can be registered because Koin keys definitions by their full class.
    factory<com.veltavo.luna.domain.usecases.user.SonicRepositoryHolder> {
        com.veltavo.luna.domain.usecases.user.SonicRepositoryHolder(
            get()
        )
    }

    factory<GetUserSubscriptionStatusUseCase>(definition = UserSubscriptionsUseCaseFactory)

    factory<CheckUserEntitlementsWrapperUseCase>(definition = SubscriptionBundleFactory)

    factory<CheckUserEntitlementsUseCase>(definition = SubscriptionStatusFactory)

    // RepositoryUseCase, PurchaseConfigUseCase and SubscriptionStatusUseCase are singles built
    // from named definitions. Each of those definitions runs once, on the first request, and its
    // result is kept for every later caller.
    single<RepositoryUseCase>(definition = FavoritesBundleFactory)

    single<PurchaseConfigUseCase>(definition = PurchaseCancelUseCaseFactory)

    // CollectionUseCase is a factory even though it sits between singles. Consumers of it do not
    // share an instance, though whatever singles its definition requests are still shared.
    factory<CollectionUseCase>(definition = HomeUseCaseFactory)

    single<SubscriptionStatusUseCase>(definition = SubscriptionUseCaseFactory2)

    // PageItemsPaginationLoader sits in the presentation package but is provided by this module.
    // As a factory, each injection gets its own loader, and its three dependencies are resolved
    // again for each loader unless their own definitions are singles.
    factory<PageItemsPaginationLoader> {
        PageItemsPaginationLoader(
            get(),
            get(),
            get()
        )
    }

    factory<ProfileSelectUseCase> {
        ProfileSelectUseCase(
            get()
        )
    }

    factory<BootstrapRepoUseCase> {
        BootstrapRepoUseCase(
            get()
        )
    }

    factory<BootstrapSyncUseCase> {
        BootstrapSyncUseCase(
            get()
        )
    }

    factory<BootstrapConfigUseCase> {
        BootstrapConfigUseCase(
            get()
        )
    }

    // The three bootstrap helpers above are inline factories with one dependency each, while
    // BootstrapStartUseCase comes from BootstrapUseCaseFactory. Nothing in this module orders
    // their creation, so any order between them must come from callers or from constructor
    // dependencies.
    factory<BootstrapStartUseCase>(definition = BootstrapUseCaseFactory)

    factory<ClientRequestUseCase>(definition = ClientAccessUseCaseFactory)

    factory<ClientUseCase>(definition = ClientUseCaseFactory)

    factory<FeatureFlagUseCase>(definition = FeatureFlagUseCaseFactory)

    factory<LoginCodeUseCase>(definition = LoginUseCaseFactory2)

    factory<PurchaseEligibilityUseCase>(definition = PurchaseCheckUseCaseFactory)

    factory<PurchaseReceiptUseCase>(definition = PurchaseUseCaseFactory2)

    factory<PurchaseRestoreUseCase>(definition = PurchaseRepoUseCaseFactory)

    factory<PurchaseTrackingUseCase>(definition = PurchaseUseCaseFactory)

    // GetUserUseCase and GetUserUseCase2 are different classes and so different Koin keys, each
    // with its own definition. Injecting one never supplies the other.
    factory<GetUserUseCase> {
        GetUserUseCase(
            get()
        )
    }

    factory<PurchaseFinishUseCase>(definition = PurchaseSecondUseCaseFactory)

    factory<BottomNavUseCase>(definition = MenuUseCaseFactory)

    factory<PurchaseLoginUseCase>(definition = LoginUseCaseFactory)

    factory<GetAdobeSubjectTokenUseCase>(definition = LoginCodeUseCaseFactory)

    factory<SonicRepositoryUseCase>(definition = GeneralUseCaseFactory)

    // The three picture-in-picture types are separate factories, each with its own named
    // definition. Requesting one builds the others only if its definition asks for them through
    // get().
    factory<IsPictureInPictureEnabled>(definition = PictureInPictureActionFactory)

    factory<DisablePictureInPicture>(definition = PictureInPictureUseCaseFactory2)

    factory<PictureInPictureUseCase>(definition = PictureInPictureUseCaseFactory)
}
