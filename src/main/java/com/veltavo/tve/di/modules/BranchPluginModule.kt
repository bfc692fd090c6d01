/*
 * Declares a Koin module that binds the app's shared services (presenters, deeplink matchers,
 * reporters, cast helpers, SSO, navigation) to the interfaces the rest of the app asks for. Each
 * `single` is built lazily on first request and then cached, and each `get()` inside a definition
 * is resolved by its parameter type when that definition first runs. The Branch plugin is bound
 * under a string qualifier, and `PluginRegistry` fetches it back with that same qualifier.
 */
package com.veltavo.tve.di.modules

import com.veltavo.luna.analytics.AnalyticsPlugin
import com.veltavo.luna.features.LoginFeature.WebAuthLauncher
import com.veltavo.luna.mobile.presentation.dialog.LunaDialogActivity
import com.veltavo.luna.presentation.dialog.DialogLauncher
import com.veltavo.tve.cast.CastAvailabilityChecker
import com.veltavo.tve.cast.CastContextProvider
import com.veltavo.tve.data.reporting.ErrorReporter
import com.veltavo.tve.data.reporting.NewRelicReporter
import com.veltavo.tve.data.reporting.PlayerStateReporter
import com.veltavo.tve.deeplink.AccountDeepLinkParser
import com.veltavo.tve.deeplink.AppRedirectDeeplinkMatcher
import com.veltavo.tve.deeplink.DeeplinkIntentHandler
import com.veltavo.tve.deeplink.DeeplinkMatcher
import com.veltavo.tve.deeplink.HomeDeepLinkParser
import com.veltavo.tve.deeplink.HomeDeeplinkMatcher
import com.veltavo.tve.deeplink.HttpsSeasonDeeplinkMatcher
import com.veltavo.tve.deeplink.HttpsSettingsDeeplinkMatcher
import com.veltavo.tve.deeplink.HttpsShowDeeplinkMatcher
import com.veltavo.tve.deeplink.LinkDeepLinkParser
import com.veltavo.tve.deeplink.LinkDeeplinkMatcher
import com.veltavo.tve.deeplink.LiveDeepLinkParser
import com.veltavo.tve.deeplink.LiveDeeplinkMatcher
import com.veltavo.tve.deeplink.LoginDeeplinkMatcher
import com.veltavo.tve.deeplink.MyListDeeplinkMatcher
import com.veltavo.tve.deeplink.OptInPushDeeplinkMatcher
import com.veltavo.tve.deeplink.ReviewDeeplinkMatcher
import com.veltavo.tve.deeplink.ReviewDeepLinkParser
import com.veltavo.tve.deeplink.SearchDeeplinkMatcher
import com.veltavo.tve.deeplink.ShowDeeplinkMatcher
import com.veltavo.tve.deeplink.VideoDeeplinkMatcher
import com.veltavo.tve.legacymigration.providers.LegacyMigrationProvider
import com.veltavo.tve.marketing.branch.BranchPlugin
import com.veltavo.tve.marketing.branch.BranchSdk
import com.veltavo.tve.plugins.infrastructure.InfrastructurePlugin
import com.veltavo.tve.plugins.infrastructure.PluginRegistry
import com.veltavo.tve.presentation.ComponentFactoriesProvider
import com.veltavo.tve.presentation.ComponentFactoryProvider
import com.veltavo.tve.presentation.MyListNavigatorHolder
import com.veltavo.tve.presentation.NullTemplateProvider
import com.veltavo.tve.presentation.SplashNavigator
import com.veltavo.tve.presentation.TemplateProvider
import com.veltavo.tve.presentation.providers.DeeplinkHandlerImpl
import com.veltavo.tve.presentation.providers.DefaultNavItemsProvider
import com.veltavo.tve.presentation.providers.LegacyAuthMigrationProvider
import com.veltavo.tve.presentation.providers.NavItemsProvider
import com.veltavo.tve.presentation.providers.RouteAnalyticsTracker
import com.veltavo.tve.sso.SsoClient
import com.veltavo.tve.sso.SsoProviderImpl
import com.veltavo.tve.ui.components.presenters.ComponentPresenterImpl
import com.veltavo.tve.ui.components.presenters.ConfigPresenter
import com.veltavo.tve.utils.ActivityLauncher
import com.veltavo.tve.utils.PageNavigator
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

/**
 * The same qualifier object is used when binding `BranchPlugin` and when fetching it for
 * `PluginRegistry`. If the two stop matching, the registry's lookup fails.
 */
val branchPluginQualifier = StringQualifier("branchPluginQualifier")

/**
 * Nothing here is resolvable until this module is loaded into Koin. A missing dependency of any
 * `get()` only surfaces when that definition is first requested.
 */
val branchPluginModule = module {
    single<ComponentFactoriesProvider> {
        ComponentFactoryProvider(
            context = get()
        )
    }

    // `single<WebAuthLauncher>` exposes this instance only under `WebAuthLauncher`, so asking for
    // `ComponentPresenterImpl` directly does not resolve to it.
    single<WebAuthLauncher> { ComponentPresenterImpl(context = get()) }

    single<NavItemsProvider> { DefaultNavItemsProvider() }

    single { DialogLauncher(LunaDialogActivity::class.java) }

    single {
        ConfigPresenter(
            lunaSDK = get(),
            getConfigUseCase = get()
        )
    }

    // One shared `ArrayList` is handed out as a read-only `List`. Because the declared type is
    // `List<DeeplinkMatcher>`, every element, the `*DeepLinkParser` classes included, must be a
    // `DeeplinkMatcher`. Consumers see the items in the order written here.
    single<List<DeeplinkMatcher>> {
        arrayListOf(
            HomeDeeplinkMatcher(),
            HomeDeepLinkParser(),
            ShowDeeplinkMatcher(),
            LinkDeeplinkMatcher(),
            AppRedirectDeeplinkMatcher(),
            LiveDeeplinkMatcher(),
            SearchDeeplinkMatcher(),
            AccountDeepLinkParser(),
            ReviewDeeplinkMatcher(),
            LiveDeepLinkParser(),
            HttpsSettingsDeeplinkMatcher(),
            ReviewDeepLinkParser(),
            HttpsShowDeeplinkMatcher(),
            LinkDeepLinkParser(),
            HttpsSeasonDeeplinkMatcher(),
            VideoDeeplinkMatcher(),
            MyListDeeplinkMatcher(),
            LoginDeeplinkMatcher(),
            OptInPushDeeplinkMatcher()
        )
    }

    // Being a `single`, this `NewRelicReporter` is the same instance that `PlayerStateReporter`
    // receives below as its `errorReporter`.
    single<ErrorReporter> { NewRelicReporter(context = get()) }

    single<LegacyMigrationProvider> {
        LegacyAuthMigrationProvider(
            legacyAppPreference = get(),
            splashScreenSharedPreferences = get()
        )
    }

    single<PlayerStateReporter> {
        PlayerStateReporter(
            errorReporter = get(),
            userFeature = get()
        )
    }

    // The cast provider is cached, so it keeps the one `CastAvailabilityChecker` it was given at
    // creation.
    single {
        CastContextProvider(
            castAvailabilityChecker = get(),
            context = get()
        )
    }

    // As a `factory`, each request builds a fresh checker instead of sharing one.
    factory { CastAvailabilityChecker(context = get()) }

    // Because this binding is qualified, an unqualified `get<InfrastructurePlugin>()` does not
    // find it. `BranchSdk` is constructed directly here rather than taken from the container.
    single<InfrastructurePlugin>(qualifier = branchPluginQualifier) {
        BranchPlugin(
            branchSdk = BranchSdk(),
            activityUtils = get()
        )
    }

    // The registry receives a fixed array holding only the Branch plugin. Another plugin has to be
    // bound and added to this array to be included.
    single {
        PluginRegistry(
            arrayOf(
                get<InfrastructurePlugin>(branchPluginQualifier)
            )
        )
    }

    single<SsoClient> { SsoProviderImpl() }

    single<TemplateProvider> { NullTemplateProvider() }

    single<AnalyticsPlugin> { RouteAnalyticsTracker(eventManager = get()) }

    single<ActivityLauncher> { SplashNavigator() }

    // `navigator` is read once, when `PageNavigator` is first requested, and that value is then
    // cached. Later changes to the holder's `navigator` are not seen by callers of
    // `get<PageNavigator>()`.
    single<PageNavigator> { MyListNavigatorHolder.navigator }

    single<DeeplinkIntentHandler> { DeeplinkHandlerImpl() }
}
