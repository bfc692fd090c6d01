/*
 * Gives a host app one entry point for starting luna, reading its state and config, and opening
 * its main activity. Every collaborator comes lazily from the Koin root scope, so nothing is built
 * until a method first uses it. init saves the args, runs the launch-args use case, and sets up
 * the client on the IO dispatcher for Realm args only. It then runs a fixed chain that enforces
 * the user language, resets video plugins, clears the state store and loads preferences. The other
 * public methods are thin delegates, apart from launchActivity, which builds and fires an intent.
 */
package com.veltavo.luna

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.veltavo.common.coroutines.DispatcherProvider
import com.veltavo.luna.data.SonicClientProvider
import com.veltavo.luna.data.state.LunaStateMemoryDataSource
import com.veltavo.luna.di.AppModules
import com.veltavo.luna.di.LunaKoinComponent
import com.veltavo.luna.di.LunaQualifiers
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.domain.usecases.BottomNavUseCase
import com.veltavo.luna.domain.usecases.ConfigUseCase
import com.veltavo.luna.domain.usecases.LaunchArgsUseCase
import com.veltavo.luna.domain.usecases.client.ClientRequestUseCase
import com.veltavo.luna.domain.usecases.client.ClientUseCase
import com.veltavo.luna.domain.usecases.language.UserLanguageEnforcer
import com.veltavo.luna.domain.usecases.progress.ReportProgressUseCase
import com.veltavo.luna.domain.usecases.state.StateUseCase
import com.veltavo.luna.features.BootstrapFeature
import com.veltavo.luna.features.CastConnectionFeature
import com.veltavo.luna.features.ConfigFeature
import com.veltavo.luna.features.ContentFeature
import com.veltavo.luna.features.FeatureController
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.features.MainNavigationFeature
import com.veltavo.luna.features.PictureInPictureFeature
import com.veltavo.luna.features.ProfileSelectionManager
import com.veltavo.luna.features.SessionFeature
import com.veltavo.luna.features.UserFeature
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.features.purchase.PurchaseFeature2
import com.veltavo.luna.features.videoplugins.VideoPluginsFeature
import com.veltavo.luna.mappers.ResponseMapper
import com.veltavo.luna.presentation.debug.ConfigListener
import com.veltavo.luna.presentation.provider.PresentationProvider
import com.veltavo.luna.templateengine.ComponentFeature
import com.veltavo.luna.templateengine.TemplateEngineViewModel
import com.veltavo.luna.utils.ApplicationRestarter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxCompletable
import org.koin.core.qualifier.Qualifier
import org.koin.dsl.module

@Suppress("TooManyFunctions")
class LunaInitializer : LunaKoinComponent {

    companion object {
        /**
         * Make the Debug mode of luna available to the host application
         */
        fun enableDebug(isDebug: Boolean) {
            LunaDebug.setEnabled(isDebug)
        }
    }

    interface LunaDebugHook {

        /**
         * Whether luna runs in debug mode; false by default.
         */
        val debugMode: Boolean
            get() = false

        /**
         * Whether luna is initialised inside a fragment of this activity, so the sanity check waits
         * for fragments to attach.
         */
        val isLunaInitializedInFragment: Boolean
            get() = false
    }

    /**
     * Two sealed variants let init tell realm-based setups, which carry a url and realm, from
     * brand-based ones with a plain `when`/`is` check.
     */
    sealed class LunaArgs {

        abstract val configName: String

        abstract val clientId: String
        abstract val appName: String
        abstract val appVersionName: String
        abstract val product: String
        abstract val deviceId: String
        abstract val osName: String
        abstract val userAgent: String
        abstract val brandId: String
        abstract val homeTerritoryHint: String

        /**
         * deviceId, osName and userAgent default to empty strings, but homeTerritoryHint has no
         * default here, unlike in Brand. The constructor is internal, so only code in this module
         * can build one.
         */
        data class Realm internal constructor(
            val url: String,
            val realm: String,
            override val configName: String,
            override val clientId: String,
            override val appName: String,
            override val appVersionName: String,
            override val product: String,
            override val deviceId: String = "",
            override val osName: String = "",
            override val userAgent: String = "",
            override val brandId: String,
            override val homeTerritoryHint: String
        ) : LunaArgs()

        /**
         * The internal constructor limits creation to this module, and homeTerritoryHint may be
         * left out, defaulting to an empty string.
         */
        data class Brand internal constructor(
            val brand: String,
            override val configName: String,
            override val clientId: String,
            override val appName: String,
            override val appVersionName: String,
            override val product: String,
            override val deviceId: String = "",
            override val osName: String = "",
            override val userAgent: String = "",
            override val brandId: String,
            override val homeTerritoryHint: String = ""
        ) : LunaArgs()
    }

    // The root scope is taken right away; the dependency itself is resolved on first access.
    private inline fun <reified T : Any> koinLazy(qualifier: Qualifier? = null): Lazy<T> {
        // getKoin() runs when koinLazy is called, which happens as each delegated property below
        // is set up during construction. A Koin instance must therefore be obtainable before a
        // LunaInitializer is created.
        val scope = getKoin()._scopeRegistry.rootScope
        return lazy {
            // The Kotlin lazy default is synchronized, so each dependency is fetched from the
            // scope once and the same instance is returned on every later access.
            scope.get<T>(
                clazz = T::class,
                qualifier = qualifier,
                parameters = null
            )
        }
    }

    /**
     * The public properties hand feature objects straight to the host. Even for those, resolution
     * waits until the host first reads them.
     */
    private val initUseCase: LaunchArgsUseCase by koinLazy()
    private val configUseCase: BottomNavUseCase by koinLazy()
    private val configAliasUseCase: ConfigUseCase by koinLazy()
    private val languageUseCase: UserLanguageEnforcer by koinLazy()
    private val stateStore: LunaStateMemoryDataSource by koinLazy()
    private val stateUseCase: StateUseCase by koinLazy()
    /**
     * A qualifier is needed because Boolean alone does not identify a single definition in the
     * container.
     */
    private val portraitFlag: Boolean by koinLazy(qualifier = LunaQualifiers.portrait())
    private val bundleStore: ApplicationRestarter by koinLazy()
    private val configMapper: ResponseMapper by koinLazy()
    private val clientLoader: ClientUseCase by koinLazy()
    private val clientUseCase: ClientRequestUseCase by koinLazy()
    private val dispatcherProvider: DispatcherProvider by koinLazy()
    val featureFlags: LoginFeature by koinLazy()
    private val purchaseFeature: PurchaseFeature2 by koinLazy()
    val featureConfig: MainNavigationFeature by koinLazy()
    val templateEngine: TemplateEngineViewModel by koinLazy()
    private val appFeature: ConfigFeature by koinLazy()
    val videoPlugins: VideoPluginsFeature by koinLazy()
    val analytics: AnalyticsTracker by koinLazy()
    val featureSettings: ContentFeature by koinLazy()
    val startupFeature: UserFeature by koinLazy()
    private val featureModule: ProfileSelectionManager by koinLazy()
    private val featureController: FeatureController by koinLazy()
    private val bootstrapFeature: BootstrapFeature by koinLazy()
    private val sessionFeature: SessionFeature by koinLazy()
    private val componentFeature: ComponentFeature by koinLazy()
    val playbackFeature: PictureInPictureFeature by koinLazy()
    val presentationProvider: PresentationProvider by koinLazy()
    private val sonicClientProvider: SonicClientProvider by koinLazy()
    private val castConnectionFeature: CastConnectionFeature by koinLazy()
    private val progressUseCase: ReportProgressUseCase by koinLazy()

    /**
     * onErrorComplete turns a language-enforcement failure into completion, so the rest of the
     * startup chain still runs.
     */
    private fun enforceUserLanguage() = languageUseCase.enforceUserLanguage().onErrorComplete()

    private fun releaseVideoPlugins() = videoPlugins.release()

    private fun clearStateStore() = stateStore.clear()

    private fun startupSequence() = startupFeature.loadPreferences()

    /**
     * Initializes luna with the given args; for [LunaArgs.Realm] the client is set up as well.
     */
    fun init(args: LunaArgs): Completable {
        // This runs as soon as init is called, before and regardless of subscription to the
        // returned Completable.
        LunaArgsHolder.save(args)

        // The steps run strictly in sequence. An error from the launch use case or from the client
        // setup ends the chain before enforceAndSync starts.
        return initUseCase.play(args)
            .andThen(
                rxCompletable(dispatcherProvider.ioContext) {
                    // rxCompletable starts this block only on subscription, on the IO context.
                    // Brand args skip it and complete at once.
                    if (args is LunaArgs.Realm) {
                        clientUseCase.initClient(args)
                    }
                }
            )
            .andThen(enforceAndSync())
    }

    fun isSignedIn(): Boolean = stateStore.isSignedIn()

    fun isPortrait(): Boolean = portraitFlag

    fun stateChanges(): Observable<Unit> = stateUseCase.observeChanges()

    /**
     * Each call without an argument passes a fresh, empty Bundle.
     */
    fun saveState(bundle: Bundle = Bundle()) = bundleStore.restart(bundle)

    fun registerConfigParser(configParser: ConfigListener) {
        // The module is loaded into the running Koin application after startup, and a
        // ConfigListener resolved afterwards gets this instance.
        AppModules.koinApplication.modules(module {
            // override = true lets a second registration replace an earlier ConfigListener
            // definition instead of failing as a duplicate.
            single(override = true) { configParser }
        })
    }

    fun launchActivity(
        activityContext: Context,
        defaultTabIndex: Int = 0
    ) {
        // The string is used as an intent action, not a class name. With package "com.example.app"
        // in portrait mode the action is "com.example.app-portrait", otherwise "com.example.app".
        // The manifest must declare a matching filter.
        val activityToLaunch = if (isPortrait()) {
            "${activityContext.packageName}-portrait"
        } else {
            activityContext.packageName
        }

        // Setting the package limits resolution to this app, so another app declaring the same
        // action cannot receive it.
        val activityIntent = Intent(activityToLaunch).also { intent ->
            intent.`package` = activityContext.packageName
            // NEW_TASK puts it in the app's own task, also when the caller (a link's splash) runs in
            // another app's task; CLEAR_TOP means that if the target activity is already in that
            // task, the activities above it are finished instead of a new one being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The receiving activity reads the starting tab from this extra; callers that omit it
            // send 0.
            intent.putExtra("DEFAULT_TAB_INDEX", defaultTabIndex)
        }

        // Only ActivityNotFoundException is caught; any other exception from startActivity reaches
        // the caller. With a non-activity context the failure is silent.
        try {
            activityContext.startActivity(activityIntent)
        } catch (e: ActivityNotFoundException) {
            // the launch failed: if the context is an activity, finish it
            (activityContext as? Activity)?.finish()
        }
    }

    /**
     * Order matters: the user language is enforced first, then video plugins are released, the
     * progress reporting plugin (the player's reports to sonic) registered and the state store
     * cleared, and preferences load last, after the store has been cleared. defer and
     * fromAction keep every step from running until subscription, so building the chain has no
     * side effects.
     */
    private fun enforceAndSync() = Completable.defer { enforceUserLanguage() }
        .andThen(Completable.fromAction { releaseVideoPlugins() })
        .andThen(Completable.fromAction { videoPlugins.registerProgressReporting() })
        .andThen(Completable.fromAction { clearStateStore() })
        .andThen(Completable.defer { startupSequence() })

    /**
     * Fetches config without an alias through BottomNavUseCase, unlike getConfig, which passes the
     * alias to ConfigUseCase.
     */
    @Deprecated("Passing config alias via params is being removed", ReplaceWith("getConfig(alias)"))
    fun getConfigLegacy(): Single<LunaConfig> {
        return configUseCase.getConfig()
    }

    /**
     * The alias is passed through unchanged, and the Single's value or error comes directly from
     * ConfigUseCase.
     */
    fun getConfig(alias: String): Single<LunaConfig> {
        return configAliasUseCase.getConfig(alias)
    }
}
