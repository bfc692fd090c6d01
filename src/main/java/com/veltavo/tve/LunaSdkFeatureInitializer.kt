/*
 * Sets up the Luna SDK's features for the app. initialize() registers template engine factories,
 * nav bar items and the bottom menu, analytics trackers, a content store, the config parser and a
 * presenter, then sets the startup feature's state to true. It runs under a lock and is guarded by
 * the initialized flag. Video plugins are set up separately: subscribeToPluginEvents() listens to
 * SDK state changes and, while videoPlugins is not initialized, installs the ad click, ad tech,
 * Mux and event stream cast plugins. It then sends device params, starts ad tech metadata
 * collection and subscribes the advertising id cast plugin. Errors from that stream go to
 * ThrowableLogger.
 */
package com.veltavo.tve

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.veltavo.ads.click.DiscoveryAdClickPluginConfig
import com.veltavo.ads.click.AdClickPluginDefinition
import com.veltavo.adtech.integrations.luna.SessionState2
import com.veltavo.ahcgo.R
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.eventstreamcast.EventStreamCastPluginFactory
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.templateengine.TemplateEngineFactories
import com.veltavo.luna.templateengine.TemplateEngineViewModel
import com.veltavo.mux.plugin.MuxAnalyticsPluginFactory
import com.veltavo.tve.adtech.AdTechManager
import com.veltavo.tve.adtech.LunaAdapterFactory
import com.veltavo.tve.adtech.state.AdTechAction
import com.veltavo.tve.adtech.state.AdTechStore
import com.veltavo.tve.cast.AdvertisingIdCastPlugin
import com.veltavo.tve.config.MuxConfigProvider
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.eventmanager.analytictrackers.AnalyticsManager
import com.veltavo.tve.presentation.ComponentFactoriesProvider
import com.veltavo.tve.presentation.PageFactoryList
import com.veltavo.tve.presentation.PresentationHandler
import com.veltavo.tve.presentation.TemplateProvider
import com.veltavo.tve.presentation.factories.ErrorOverlayFactory
import com.veltavo.tve.presentation.providers.NavItemsProvider
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import com.veltavo.videoplayer.common.plugin.VideoPlugin

class LunaSdkFeatureInitializer(
    private val lunaSDK: LunaInitializer,
    private val context: Context,
    private val componentFactoriesProvider: ComponentFactoriesProvider,
    private val pageFactoriesProvider: PageFactoryList,
    private val navBarItemsProvider: NavItemsProvider,
    private val adTechSdkFactory: LunaAdapterFactory,
    private val advertisingIdUtils: AdvertisingIdUtils,
    private val clientAttributes: ClientAttributes,
    private val productAttributes: ProductAttributes,
    private val getConfigUseCase: ConfigStore,
    private val muxConfigProvider: MuxConfigProvider,
    private val analyticsManager: AnalyticsManager,
    private val eventStreamCastPluginFactory: EventStreamCastPluginFactory,
    private val progressViewFactoryProvider: TemplateProvider,
    private val adTechMetaPublisherRegister: AdTechManager,
    private val sessionMetadataReducer: AdTechStore<SessionState2, AdTechAction>,
) {

    /**
     * Read and written only inside the synchronized initialize(); once true, further calls return
     * without doing anything.
     */
    private var initialized: Boolean = false

    /**
     * The first entry in the list that videoPlugins is initialized with; both external ad page
     * bars use the same brand highlight colour resource.
     */
    fun createAdClickConfig() = AdClickPluginDefinition(
        config = DiscoveryAdClickPluginConfig(
            externalPageToolbarColor = R.color.brand_highlight_alpha_25,
            externalPageNavigationBarColor = R.color.brand_highlight_alpha_25,
            externalPageShowTitle = true,
            externalPageShowShareMenu = true,
        )
    )

    fun createAdTechPlugin(): VideoPlugin.PluginFactory<*, *> {
        // The store's state is read at call time, so the adapter gets whatever session state is
        // held when the plugins are first set up.
        val sessionState = sessionMetadataReducer.state
        // The site id is lowercased before being passed as the SDK name.
        val sdkName = lunaSDK.startupFeature.siteId.lowercase()
        // Only the adapter's plugin factory is returned; the adapter object itself is not kept.
        return adTechSdkFactory.createAdapter(context, getConfigUseCase, sessionState, sdkName).plugin
    }

    fun createMuxPlugin(): MuxAnalyticsPluginFactory {
        // A fresh Mux player config is built from the provider on every call.
        return MuxAnalyticsPluginFactory(
            context,
            muxConfigProvider.createMuxPlayerConfig()
        )
    }

    // Runs the one-time SDK setup; later calls do nothing.
    @Synchronized
    fun initialize() {
        if (!initialized) {
            registerComponents()
            registerEventTracker()
            registerAnalytics()
            registerPageFactories()
            initialized = true
            registerConfigUseCase()
            startProgressView()
            registerPresenter()
            // The startup feature's state is set to true last, after every registration step in
            // this block has run.
            lunaSDK.startupFeature.state().update(true)
        }
    }

    fun registerPageFactories() {
        // Assigns an ErrorOverlayFactory to the feature settings' content store; the page
        // factories themselves are handed over in registerComponents().
        lunaSDK.featureSettings.contentStore = ErrorOverlayFactory()
    }

    fun registerComponents() {
        // Page and component factories are passed to the template engine together, with the
        // SELECTED_COMPONENTS refresh strategy.
        lunaSDK.templateEngine.initialize(
            TemplateEngineViewModel.Config(
                templateEngineFactories = TemplateEngineFactories(
                    pageFactories = pageFactoriesProvider.pageFactories,
                    componentFactories = componentFactoriesProvider.componentFactories
                ),
                pageRefreshStrategy = TemplateEngineViewModel.PageRefreshStrategy.SELECTED_COMPONENTS
            )
        )
    }

    fun registerPresenter() {
        lunaSDK.presentationProvider
            .register(PresentationHandler())
    }

    // Video plugins are set up on the first state change only.
    fun subscribeToPluginEvents() {
        // The emitted state is not used; each emission only rechecks videoPlugins.isInitialized,
        // so the setup runs on the first emission that finds the plugins uninitialized.
        lunaSDK.stateChanges()
            .subscribe({ state ->
                if (!lunaSDK.videoPlugins.isInitialized) {
                    lunaSDK.videoPlugins.apply {
                        // Plugin order: ad click, ad tech, Mux, then the injected event stream
                        // cast factory.
                        initialize(
                            listOf(
                                createAdClickConfig(),
                                createAdTechPlugin(),
                                createMuxPlugin(),
                                eventStreamCastPluginFactory
                            )
                        )
                        // The device params are sent only after initialize(...) has installed the
                        // plugin list above.
                        sendPluginParams(devicePluginParams())
                        adTechMetaPublisherRegister.startCollecting()
                        subscribeMetaPublishers(listOf(AdvertisingIdCastPlugin(advertisingIdUtils)))
                    }
                }
            }, ThrowableLogger)
    }

    /**
     * The device's values the video plugins read (the event stream to Cast): its id, type, OS and
     * product, and its advertising id and limit-ad-tracking if the advertising id reader has them.
     */
    fun devicePluginParams(): Map<String, Any> = mapOf(
        "DEVICE_ID" to Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty(),
        "DEVICE_TYPE" to clientAttributes.type.value,
        "OS_NAME" to clientAttributes.os.getName().orEmpty(),
        "PRODUCT_NAME" to Build.PRODUCT.orEmpty(),
    ) + listOfNotNull(
        advertisingIdUtils.getAdvertisingId()?.let { "ADVERTISING_ID" to it },
        advertisingIdUtils.isLimitAdTrackingEnabled()?.let { "LIMIT_AD_TRACKING" to it },
    )

    fun registerEventTracker() {
        // Saves the nav bar items built for this context and the bottom menu alias string into the
        // feature config; no tracker is registered here.
        lunaSDK.featureConfig.saveNavBarItems(
            navBarItemsProvider.getNavItems(context)
        )
        lunaSDK.featureConfig.saveBottomMenu(context.getString(R.string.luna_bottom_menu_alias))
    }

    fun registerConfigUseCase() {
        // The same ConfigStore later receives the loaded config in
        // LunaSessionStarter.startSession.
        lunaSDK.registerConfigParser(getConfigUseCase)
    }

    fun startProgressView() {
        // Reads the provider's template property and discards the value; nothing else is done
        // here.
        progressViewFactoryProvider.template
    }

    fun registerAnalytics() {
        // Adds every tracker returned by the analytics manager to the SDK's analytics.
        lunaSDK.analytics.addTrackers(analyticsManager.trackers())
    }
}
