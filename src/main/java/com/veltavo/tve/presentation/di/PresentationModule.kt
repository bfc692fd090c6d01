/*
 * Declares the Koin bindings for the presentation layer's view models and UI helpers. Helpers are
 * registered as single, one instance shared by every lookup, or as factory, a new instance per
 * lookup, while view models use the viewModel DSL so each lives as long as its owning screen.
 * Constructor arguments come from get(), which resolves each parameter by its type, so every type
 * requested here must be declared in some loaded module by the time the entry is first resolved.
 */
package com.veltavo.tve.presentation.di

import com.veltavo.tve.deeplink.DeepLinkViewModel
import com.veltavo.tve.presentation.ComponentProvider
import com.veltavo.tve.presentation.ComponentProviderImpl
import com.veltavo.tve.presentation.PartnerSsoViewModel
import com.veltavo.tve.presentation.badge.BadgeViewModel
import com.veltavo.tve.presentation.viewmodel.AuthViewModel
import com.veltavo.tve.presentation.viewmodel.ContinueWatchingViewModel
import com.veltavo.tve.presentation.viewmodel.FavoriteViewModel
import com.veltavo.tve.presentation.viewmodel.SplashViewModel
import com.veltavo.tve.presentation.viewmodel.TabViewModel
import com.veltavo.tve.ui.components.mappers.UpNextListBuilder
import com.veltavo.tve.ui.components.presenters.DateState
import com.veltavo.tve.ui.components.presenters.FavouriteStatePresenter
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import kotlinx.coroutines.Dispatchers

/**
 * DI entries for the presentation layer.
 */
val presentationModule = module {
    /* ComponentProvider */
    single<ComponentProvider> {
        // Bound to the ComponentProvider interface, so injection sites ask for the interface and
        // never see ComponentProviderImpl.
        ComponentProviderImpl()
    }

    /* PartnerSsoViewModel */
    single {
        // Each positional get() is resolved by the type of the constructor parameter in that
        // position.
        PartnerSsoViewModel(get(), get(), get())
    }

    /* FavouriteStatePresenter */
    single {
        FavouriteStatePresenter()
    }

    /* DateState */
    factory {
        // As a factory, every injection gets its own DateState, so no state is shared between
        // users.
        DateState()
    }

    /* UpNextListBuilder */
    single {
        UpNextListBuilder()
    }

    /* SplashViewModel */
    viewModel {
        // Every argument but coroutineContext is resolved from the graph; Dispatchers.IO is passed
        // in directly, so this entry cannot swap it for another dispatcher.
        SplashViewModel(
            lunaSDK = get(),
            splashScreenTimer = get(),
            getSplashScreenUserTokenState = get(),
            lunaSdkInitializer = get(),
            onBoardingStateUseCase = get(),
            eclInteractor = get(),
            getConfigUseCase = get(),
            ssoReAuthManager = get(),
            splashScreenSharedPreferences = get(),
            eventManager = get(),
            isPipEnabled = get(),
            coroutineContext = Dispatchers.IO,
            errorEventTracker = get(),
            exploreMoreTileUseCase = get(),
            partnerLogoHandler = get(),
            tveAppAnalytics = get(),
            updateBrowseInfoUseCase = get(),
        )
    }

    /* DeepLinkViewModel */
    viewModel {
        DeepLinkViewModel(
            userLoginStateUseCase = get(),
            contentRepository = get(),
            updateBrowseInfoUseCase = get()
        )
    }

    /* ContinueWatchingViewModel */
    viewModel {
        ContinueWatchingViewModel(
            loadPageUseCase = get(),
            updatePageItemsUseCase = get(),
            contentRepository = get(),
            callbackHandler = get(),
            eventManager = get(),
            getConfigUseCase = get()
        )
    }

    /* TabViewModel */
    viewModel {
        TabViewModel(tveAppAnalytics = get())
    }

    viewModel {
        // Koin keys entries by class, so this TabViewModel from a different package does not clash
        // with the imported one above; its full name tells the two apart.
        com.veltavo.tve.ui.components.viewmodels.TabViewModel(tveAppAnalytics = get())
    }

    /* AuthViewModel */
    viewModel {
        AuthViewModel(
            lunaSDK = get(),
            authInteractionUseCase = get(),
            setAuthInteractionUseCase = get(),
            webAuthTokenPayloadHandler = get(),
            deepLinker = get(),
            getConfigUseCase = get(),
            mvpdHeaderInfoProvider = get(),
            eventManager = get(),
            tveAppAnalytics = get(),
        )
    }

    /* FavoriteViewModel */
    viewModel {
        FavoriteViewModel(favoriteStateChangeUseCase = get())
    }

    viewModel {
        BadgeViewModel(
            badgingUseCase = get()
        )
    }
}
