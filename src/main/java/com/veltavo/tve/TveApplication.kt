/*
 * Sets up the application process. At construction it turns off Luna debugging and adds Luna's
 * screens module to the presentation modules. In onCreate it starts analytics and crash reporting,
 * starts Koin with the app's modules, then brings up feedback, Rx error handling, crash capture,
 * activity callbacks, lifecycle-aware trackers, consent, messaging, plugins and Prism. Every
 * injected property is resolved lazily by Koin on first read, so none may be read before startKoin
 * runs in onCreate.
 */
package com.veltavo.tve

import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.braze.BrazeActivityLifecycleCallbackListener
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.mobile.presentation.ModularPresentation
import com.veltavo.luna.mobile.presentation.PlayerModalActivity
import com.veltavo.luna.presentation.arkose.LunaArkoseActivity
import com.veltavo.tve.apptentive.ApptentiveManager
import com.veltavo.tve.braze.BrazeInitializer
import com.veltavo.tve.braze.BrazeManager
import com.veltavo.tve.data.di.dataModule
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.data.reporting.ReportingLifecycleCallbacks
import com.veltavo.tve.data.repositories.SplashScreenPreferences
import com.veltavo.tve.di.modules.appModule
import com.veltavo.tve.di.modules.branchPluginModule
import com.veltavo.tve.di.modules.eventsModule
import com.veltavo.tve.domain.di.domainModule
import com.veltavo.tve.domain.usecases.ObserveSonicUserIdChanged
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.extensions.getApplicationMetaString
import com.veltavo.tve.onetrust.consents.ConsentManager
import com.veltavo.tve.plugins.infrastructure.PluginRegistry
import com.veltavo.tve.prism.PrismInitializer
import com.veltavo.tve.prism.PrismManager
import com.veltavo.tve.presentation.activities.AuthLauncherActivity
import com.veltavo.tve.presentation.activities.PlayerModalThemeCallbacks
import com.veltavo.tve.presentation.activities.SplashActivity
import com.veltavo.tve.presentation.activities.SplashPortraitActivity
import com.veltavo.tve.presentation.di.presentationAppModule
import com.veltavo.tve.presentation.di.presentationModule
import com.veltavo.tve.presentation.di.lunaScreensModule
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import com.veltavo.tve.utils.CrashReportHandler
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import io.reactivex.plugins.RxJavaPlugins
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module

class TveApplication : ModularPresentation() {

    /**
     * Runs when the object is constructed, before onCreate and before Koin starts.
     */
    init {
        LunaInitializer.enableDebug(false)
    }

    /** Luna's graph gets the app's part that Luna's screens inject. */
    override val modules: Array<Module>
        get() = super.modules + lunaScreensModule

    /**
     * Lazy injection: resolved on first use inside onCreate, after startKoin.
     */
    private val apptentiveManager: ApptentiveManager by inject()

    private val observeSonicUserIdChanged: ObserveSonicUserIdChanged by inject()

    /**
     * Read in onCreate to decide whether plugins are initialized.
     */
    private val repository: SplashScreenPreferences by inject()

    private fun initRxErrorHandler() {
        // Replaces RxJava's default handler with one that logs every undeliverable error, so
        // such errors never crash the process.
        RxJavaPlugins.setErrorHandler { e -> Log.w("TveApplication", "Undeliverable Rx error", e) }
    }

    private val brazeManager: BrazeManager by inject()
    private val prismManager: PrismManager by inject()

    /**
     * The initializer is injected locally when called, which is after startKoin because this runs
     * last in onCreate.
     */
    private fun initPrismSdk() {
        val prismInitializer: PrismInitializer by inject()
        prismInitializer.start(this, prismManager)
    }

    override fun onCreate() {
        super.onCreate()
        // Started first, ahead of dependency injection and the other SDKs.
        AppCenter.start(
            this, "<APP_CENTER_APP_SECRET>",
            Analytics::class.java, Crashes::class.java
        )
        // Must precede every injected property read below; androidContext makes this Application
        // available to module definitions.
        startKoin {
            modules(
                listOf(
                    branchPluginModule,
                    appModule,
                    dataModule,
                    domainModule,
                    presentationModule,
                    presentationAppModule,
                    eventsModule
                )
            )
            androidContext(this@TveApplication)
        }
        initApptentive()
        initRxErrorHandler()
        registerActivityLifecycleCallbacks(PlayerModalThemeCallbacks(this))
        // Installed after the earlier callbacks and SDK starts, so the default handler it wraps is
        // whichever one is set at this point.
        installCrashHandler()
        registerActivityLifecycleCallbacks(ReportingLifecycleCallbacks())
        val discoveryEventTracker: DiscoveryEventTracker by inject()
        // Observers on ProcessLifecycleOwner get app-wide foreground and background events rather
        // than per-activity ones.
        ProcessLifecycleOwner.get().lifecycle.addObserver(discoveryEventTracker)
        val eventTracker: EventTracker by inject()
        // The same tracker is also registered with the event tracker under the key shown.
        eventTracker.register(discoveryEventTracker, "ahc")
        val advertisingIdUtils: AdvertisingIdUtils by inject()
        ProcessLifecycleOwner.get().lifecycle.addObserver(advertisingIdUtils)
        val consentManager: ConsentManager by inject()
        ProcessLifecycleOwner.get().lifecycle.addObserver(consentManager)
        // Consents are cleared on every process start, after the manager is attached to the
        // process lifecycle.
        consentManager.clearConsents()
        val brazeInitializer: BrazeInitializer by inject()
        // Braze is initialized before its activity callbacks are registered.
        brazeInitializer.initialize(this, brazeManager)
        registerBrazeCallbacks()
        observeSonicUserIdChanged.execute()
        // Plugins start only when the stored preference allows Branch and the manifest holds a
        // non-empty Branch key.
        if (repository.isBranchioEnabled && !isBranchKeyMissing()) {
            val pluginRegistry: PluginRegistry by inject()
            pluginRegistry.initializeAll(this)
        }
        initPrismSdk()
    }

    /**
     * Reads the key from application meta-data; null or empty counts as missing.
     */
    private fun isBranchKeyMissing(): Boolean {
        val branchioKey = this.getApplicationMetaString("io.branch.sdk.BranchKey")
        return branchioKey.isNullOrEmpty()
    }

    private fun initApptentive() {
        // Initialize Apptentive SDK
        apptentiveManager.registerIfEnabled()
    }

    private fun registerBrazeCallbacks() {
        // The Braze lifecycle listener skips these five activities: both splash screens, the auth
        // launcher, the player modal and LunaArkoseActivity.
        val excluded = HashSet<Class<*>>()

        excluded.add(SplashActivity::class.java)
        excluded.add(SplashPortraitActivity::class.java)
        excluded.add(AuthLauncherActivity::class.java)
        excluded.add(PlayerModalActivity::class.java)
        excluded.add(LunaArkoseActivity::class.java)

        registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener(excluded))
    }

    /**
     * The handler present before this call is handed to CrashReportHandler; any handler installed
     * afterwards would replace it.
     */
    private fun installCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(
            CrashReportHandler(
                this,
                Thread.getDefaultUncaughtExceptionHandler()
            )
        )
    }

    companion object
}
