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
import com.veltavo.luna.mappers.PlaybackItemMapper
import com.veltavo.luna.utils.DeviceCapabilities
import com.veltavo.luna.utils.DeviceInfoProvider

import org.koin.dsl.module

/**
 * Koin module for the domain layer. A factory block builds a new instance on every resolution; a
 * single block builds one instance per Koin container, on first request, and then reuses it. Each
 * get() is resolved from the declared type of the constructor parameter in that position.
 * Reordering a constructor's parameters is therefore harmless to this file, but a type with no
 * binding in any loaded module fails only when it is resolved at runtime, not at compile time.
 */
val DomainModule = module {

    factory<VideoListUseCase> {
        VideoListUseCase(
            get()
        )
    }

    // Takes no dependencies, so resolving it never touches other bindings.
    factory<LaunchArgsUseCase> {
        LaunchArgsUseCase()
    }

    factory<ItemUpdateUseCase> {
        ItemUpdateUseCase(
            get(),
            get()
        )
    }

    factory<ShowUseCase> {
        ShowUseCase(
            get()
        )
    }

    // Single, so the device capabilities object is built once and shared.
    single<DeviceCapabilities> {
        DeviceCapabilities(
            get()
        )
    }

    // Single, so one DeviceInfoProvider is shared across consumers.
    single<DeviceInfoProvider> {
        DeviceInfoProvider(
            get()
        )
    }

    // A data-layer type bound in this module; each resolution yields a new
    // PlaybackProviderFactory.
    factory<PlaybackProviderFactory> {
        PlaybackProviderFactory(
            get()
        )
    }

    factory<PlaybackInfoUseCase> {
        PlaybackInfoUseCase(
            get(),
            get()
        )
    }

    factory<PageUseCase2> {
        PageUseCase2(
            get(),
            get(),
            get()
        )
    }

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

    // Four dependencies resolved by type. If two parameters share a type, they receive instances
    // from the same binding.
    factory<LanguageSelectionUseCase> {
        LanguageSelectionUseCase(
            get(),
            get(),
            get(),
            get()
        )
    }

    factory<UserLanguageRepositoryHolder> {
        UserLanguageRepositoryHolder(
            get()
        )
    }

    factory<VideoSearchUseCase> {
        VideoSearchUseCase(
            get()
        )
    }

    factory<GetUserEntitlementsUseCase> {
        GetUserEntitlementsUseCase(
            get()
        )
    }

    factory<GetUserIdUseCase> {
        GetUserIdUseCase(
            get()
        )
    }

    factory<GetUserTokenUseCase> {
        GetUserTokenUseCase(
            get()
        )
    }

    factory<GetVideoByShowAltIdUseCase> {
        GetVideoByShowAltIdUseCase(
            get()
        )
    }

    // Six dependencies, each resolved independently, so factory-bound ones are fresh instances for
    // every ClearUserDataUseCase built.
    factory<ClearUserDataUseCase> {
        ClearUserDataUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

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

    factory<SonicCastMetadataUseCase> {
        SonicCastMetadataUseCase(
            get(),
            get(),
            get()
        )
    }

    factory<GetAuthTokenUseCase> {
        GetAuthTokenUseCase(
            get()
        )
    }

    factory<ObserveProfileChangeUseCase> {
        ObserveProfileChangeUseCase(
            get()
        )
    }

    factory<GetUserNameUseCase> {
        GetUserNameUseCase(
            get()
        )
    }

    factory<GetUserSessionUseCase> {
        GetUserSessionUseCase(
            get()
        )
    }

    factory<ObservePartnerAttributesUseCase> {
        ObservePartnerAttributesUseCase(
            get(),
            get()
        )
    }

    factory<SetUserLanguageUseCase> {
        SetUserLanguageUseCase(
            get(),
            get(),
            get()
        )
    }

    // Bound as a factory, so every consumer gets its own LoginRepository. In-memory state is not
    // shared unless it lives in the injected dependency.
    factory<LoginRepository> {
        LoginRepository(
            get()
        )
    }

    factory<LoginSessionUseCase> {
        LoginSessionUseCase(
            get()
        )
    }

    factory<GetUserLoginStateUseCase> {
        GetUserLoginStateUseCase(
            get()
        )
    }

    factory<LoginSubscriptionUseCase> {
        LoginSubscriptionUseCase(
            get()
        )
    }

    factory<LoginTokenUseCase> {
        LoginTokenUseCase(
            get()
        )
    }

    factory<ArkoseAuthenticationUseCase> {
        ArkoseAuthenticationUseCase(
            get(),
            get()
        )
    }

    factory<BasicAuthenticationUseCase> {
        BasicAuthenticationUseCase(
            get()
        )
    }

    factory<StateUseCase> {
        StateUseCase(
            get()
        )
    }

    factory<UpdateUserTokenUseCase> {
        UpdateUserTokenUseCase(
            get(),
            get()
        )
    }

    factory<LinkDeviceUseCase> {
        LinkDeviceUseCase(
            get()
        )
    }

    factory<ChannelUseCase> {
        ChannelUseCase(
            get()
        )
    }

    factory<FetchAndStoreUserInformationUseCase> {
        FetchAndStoreUserInformationUseCase(
            get(),
            get()
        )
    }

    factory<ConfigUseCase> {
        ConfigUseCase(
            get(),
            get()
        )
    }

    factory<PlaybackItemMapper> {
        PlaybackItemMapper(
            get()
        )
    }

    factory<LunaErrorMapper> {
        LunaErrorMapper()
    }

    factory<TemplateConfigUseCase> {
        TemplateConfigUseCase(
            get(),
            get()
        )
    }

    factory<SonicUseCase> {
        SonicUseCase(
            get()
        )
    }

    factory<SonicRepositoryHolderUseCase> {
        SonicRepositoryHolderUseCase(
            get()
        )
    }

    factory<ObserveUserLoginStateUseCase> {
        ObserveUserLoginStateUseCase(
            get()
        )
    }

    factory<AudioLanguagesUseCase> {
        AudioLanguagesUseCase(
            get()
        )
    }

    // Same four-dependency shape. As a factory, each consumer gets its own enforcer instance.
    factory<UserLanguageEnforcer> {
        UserLanguageEnforcer(
            get(),
            get(),
            get(),
            get()
        )
    }

    factory<GetUserLanguageUseCase> {
        GetUserLanguageUseCase(
            get()
        )
    }

    // Bound as a factory, so each injection receives a separate PlayerAttributesCache. Data it
    // holds in its own fields is not shared between consumers; only state kept in its injected
    // dependency can be.
    factory<PlayerAttributesCache> {
        PlayerAttributesCache(
            get()
        )
    }

    factory<NamespaceMapper> {
        NamespaceMapper(
            get()
        )
    }

    factory<PlayerUseCase> {
        PlayerUseCase(
            get(),
            get(),
            get()
        )
    }

    factory<PlayerControlUseCase> {
        PlayerControlUseCase(
            get(),
            get()
        )
    }

    factory<PlayerTrackingUseCase> {
        PlayerTrackingUseCase(
            get(),
            get(),
            get()
        )
    }

    factory<PlayerAttributesRepository> {
        PlayerAttributesRepository(
            get()
        )
    }

    // Four dependencies. As a factory, each PlayerDataSource is built with freshly resolved
    // factory-bound collaborators.
    factory<PlayerDataSource> {
        PlayerDataSource(
            get(),
            get(),
            get(),
            get()
        )
    }

    factory<PlayerAttributesMapper> {
        PlayerAttributesMapper()
    }

    factory<UserPlayerPreferencesUseCase> {
        UserPlayerPreferencesUseCase(
            get(),
            get(),
            get()
        )
    }

    // Single-argument form, equivalent to the multi-line blocks around it.
    factory<ReportProgressUseCase> {
        ReportProgressUseCase(get())
    }

    factory<LoginCheckUseCase> {
        LoginCheckUseCase(
            get()
        )
    }

    factory<AddFavoriteUseCase> {
        AddFavoriteUseCase(
            get()
        )
    }

    factory<FavoritesRepositoryHolder> {
        FavoritesRepositoryHolder(
            get()
        )
    }

    factory<RemoveFavoriteUseCase> {
        RemoveFavoriteUseCase(
            get()
        )
    }

    // Single, so VideoUseCase and its dependency are shared by every consumer, unlike most use
    // cases here, which are per-injection factories.
    single<VideoUseCase> {
        VideoUseCase(
            get()
        )
    }

    // This is the imported SonicRepositoryHolder from the usecases package, not the user-package
    // class of the same name bound further down.
    factory<SonicRepositoryHolder> {
        SonicRepositoryHolder(
            get()
        )
    }

    factory<DeletionUseCase> {
        DeletionUseCase(
            get(),
            get(),
            get(),
            get()
        )
    }

    factory<MetaUseCase2> {
        MetaUseCase2(
            get()
        )
    }

    // Single, so one ItemMapper is shared. Its two dependencies are resolved once and kept.
    single<ItemMapper> {
        ItemMapper(
            get(),
            get()
        )
    }

    // Single, so one ContentMapper instance is reused by all consumers.
    single<ContentMapper> {
        ContentMapper(
            get()
        )
    }

    // Single, so every consumer shares one NextVideoRepository and whatever state it keeps. Its
    // four dependencies are fixed at first resolution.
    single<NextVideoRepository> {
        NextVideoRepository(
            get(),
            get(),
            get(),
            get()
        )
    }

    factory<GetProfilesUseCase> {
        GetProfilesUseCase(
            get()
        )
    }

    factory<DeleteProfileUseCase> {
        DeleteProfileUseCase(
            get()
        )
    }

    factory<UpdateProfileUseCase> {
        UpdateProfileUseCase(
            get()
        )
    }

    factory<CreateProfileUseCase> {
        CreateProfileUseCase(
            get()
        )
    }

    factory<ClearUserDataUseCase2> {
        ClearUserDataUseCase2(
            get()
        )
    }

    factory<SonicLinkUseCase> {
        SonicLinkUseCase(
            get(),
            get()
        )
    }

    factory<GetLoggedInUserIdUseCase> {
        GetLoggedInUserIdUseCase(
            get()
        )
    }

    factory<UpdateUserDataUseCase> {
        UpdateUserDataUseCase(
            get()
        )
    }

    factory<SubscriptionCancelUseCase> {
        SubscriptionCancelUseCase(
            get(),
            get()
        )
    }

    // Fully qualified because a second class named SonicRepositoryHolder lives in the user
    // package, and the imported one is bound separately below. Koin keys bindings by type, so both
    // can be registered without overriding each other. A constructor receives whichever one its
    // parameter type names.
    factory<com.veltavo.luna.domain.usecases.user.SonicRepositoryHolder> {
        com.veltavo.luna.domain.usecases.user.SonicRepositoryHolder(
            get()
        )
    }

    factory<GetUserSubscriptionStatusUseCase> {
        GetUserSubscriptionStatusUseCase(
            get()
        )
    }

    factory<CheckUserEntitlementsWrapperUseCase> {
        CheckUserEntitlementsWrapperUseCase(
            get()
        )
    }

    factory<CheckUserEntitlementsUseCase> {
        CheckUserEntitlementsUseCase(
            get()
        )
    }

    // Kept as a single, so all fifteen dependencies are resolved once, when it is first requested.
    // Any factory-bound dependency it receives is then held for the container's lifetime instead
    // of being rebuilt per use. Adding a parameter to its constructor needs a matching get() here;
    // the count must equal the parameter count.
    single<RepositoryUseCase> {
        RepositoryUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // Single, so one PurchaseConfigUseCase instance and its state are shared for the container's
    // lifetime.
    single<PurchaseConfigUseCase> {
        PurchaseConfigUseCase(
            get()
        )
    }

    factory<CollectionUseCase> {
        CollectionUseCase(
            get(),
            get(),
            get()
        )
    }

    // Single, so subscription status held in memory by this instance is seen by every consumer
    // that injects it.
    single<SubscriptionStatusUseCase> {
        SubscriptionStatusUseCase(
            get()
        )
    }

    // A presentation-layer helper bound here; as a factory, each consumer gets its own loader and
    // its own pagination state.
    factory<PageItemsPaginationLoader> {
        PageItemsPaginationLoader(
            get(),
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

    // Eight positional get() calls, one per constructor parameter. Each is resolved by the
    // parameter's type, so all eight types must have bindings in a loaded module.
    factory<BootstrapRepoUseCase> {
        BootstrapRepoUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    factory<BootstrapSyncUseCase> {
        BootstrapSyncUseCase(
            get(),
            get(),
            get()
        )
    }

    factory<BootstrapConfigUseCase> {
        BootstrapConfigUseCase(
            get(),
            get(),
            get(),
            get()
        )
    }

    factory<BootstrapStartUseCase> {
        BootstrapStartUseCase(
            get(),
            get(),
            get(),
            get()
        )
    }

    // A trailing comma after the single argument is valid Kotlin and changes nothing.
    factory<ClientRequestUseCase> {
        ClientRequestUseCase(
            get(),
        )
    }

    factory<ClientUseCase> {
        ClientUseCase(
            get(),
            get()
        )
    }

    factory<FeatureFlagUseCase> {
        // Four dependencies with a trailing comma; it is valid Kotlin and changes nothing.
        FeatureFlagUseCase(
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory<LoginCodeUseCase> {
        LoginCodeUseCase(
            get()
        )
    }

    factory<PurchaseEligibilityUseCase> {
        PurchaseEligibilityUseCase(
            get()
        )
    }

    factory<PurchaseReceiptUseCase> {
        PurchaseReceiptUseCase(
            get()
        )
    }

    factory<PurchaseRestoreUseCase> {
        PurchaseRestoreUseCase(
            get()
        )
    }

    factory<PurchaseTrackingUseCase> {
        PurchaseTrackingUseCase(
            get()
        )
    }

    factory<GetUserUseCase> {
        GetUserUseCase(
            get()
        )
    }

    factory<PurchaseFinishUseCase> {
        PurchaseFinishUseCase(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    factory<BottomNavUseCase> {
        BottomNavUseCase(
            get(),
            get()
        )
    }

    factory<PurchaseLoginUseCase> {
        PurchaseLoginUseCase(
            get(),
            get()
        )
    }

    factory<GetAdobeSubjectTokenUseCase> {
        GetAdobeSubjectTokenUseCase(
            get()
        )
    }

    factory<SonicRepositoryUseCase> {
        SonicRepositoryUseCase(
            get(),
            get()
        )
    }

    factory<IsPictureInPictureEnabled> {
        IsPictureInPictureEnabled(
            get()
        )
    }

    factory<DisablePictureInPicture> {
        DisablePictureInPicture(
            get()
        )
    }

    factory<PictureInPictureUseCase> {
        PictureInPictureUseCase(
            get()
        )
    }
}
