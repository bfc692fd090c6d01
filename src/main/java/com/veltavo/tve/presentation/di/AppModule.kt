package com.veltavo.tve.presentation.di

import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.features.LoginFeature
import com.veltavo.tve.presentation.viewmodel.AboutMenuViewModel
import com.veltavo.tve.presentation.viewmodel.AccountMenuViewModel
import com.veltavo.tve.presentation.viewmodel.AppInfoViewModel
import com.veltavo.tve.presentation.viewmodel.AuthViewModel
import com.veltavo.tve.presentation.viewmodel.CastButtonViewModel
import com.veltavo.tve.presentation.viewmodel.CastViewModel
import com.veltavo.tve.presentation.viewmodel.OnboardingViewModel
import com.veltavo.tve.presentation.viewmodel.SearchViewModel
import com.veltavo.tve.presentation.viewmodel.WebViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.KoinContextHandler
import org.koin.dsl.module

/**
 * The app's part of Luna's graph, which Luna's screens inject through: the cast button of the
 * main screen's toolbar asks it for the app's cast button view model; the cards' click gate
 * (ClickInteractionHelper) for the app's auth view model and Luna session; the account menu for the
 * app's sign-in launcher.
 */
val lunaScreensModule = module {
    factory { KoinContextHandler.get().get<CastButtonViewModel>() }
    factory { KoinContextHandler.get().get<AuthViewModel>() }
    factory { KoinContextHandler.get().get<LunaInitializer>() }
    factory { KoinContextHandler.get().get<LoginFeature.WebAuthLauncher>() }
}

/**
 * Koin module. Each viewModel entry is created per ViewModel owner and kept across configuration
 * changes, not shared app-wide.
 */
val presentationAppModule = module {

    viewModel {
        // Each get() is resolved by the type of the constructor parameter at that position. The
        // number of get() calls must match the constructor, and every requested type must be
        // declared in some loaded module. Otherwise resolution fails when this ViewModel is first
        // requested, not at startup.
        CastButtonViewModel(
            get(),
            get()
        )
    }

    viewModel {
        SearchViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }

    viewModel {
        AccountMenuViewModel(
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

    viewModel {
        AboutMenuViewModel(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    viewModel {
        OnboardingViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }

    viewModel {
        AppInfoViewModel(
            get(),
            get()
        )
    }

    viewModel {
        WebViewModel(
            get(),
            get()
        )
    }

    viewModel {
        CastViewModel(
            get(),
            get()
        )
    }
}
