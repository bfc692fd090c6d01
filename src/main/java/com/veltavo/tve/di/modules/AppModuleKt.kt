/*
 * Koin module that wires the TV app's startup, analytics, deep-link, page-layout, consent, ad-tech
 * and messaging objects. Most bindings are singles, so one instance is shared per Koin container,
 * while the four factory bindings give a new instance on each request. Constructor arguments come
 * from get(), which Koin resolves by type from the loaded modules, so every needed type must be
 * bound or resolution fails when first requested. Several bindings call androidContext(), so Koin
 * must be started with the Android context.
 */
package com.veltavo.tve.di.modules

import androidx.preference.PreferenceManager
import com.braze.Braze
import com.veltavo.adtech.integrations.luna.SessionState2
import com.veltavo.common.system.DeviceInfo2
import com.veltavo.eventstreamcast.EventStreamCastPluginFactory
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.analytics.AnalyticsPlugin
import com.veltavo.luna.templateengine.layoutManager.LunaPageLayoutManagerProvider as LayoutManagerFactory
import com.veltavo.tve.LunaSdkFeatureInitializer
import com.veltavo.tve.LunaSessionStarter
import com.veltavo.tve.adtech.AdTechManager
import com.veltavo.tve.adtech.ConsentStrings
import com.veltavo.tve.adtech.IabConsentStore
import com.veltavo.tve.adtech.LunaAdapterFactory
import com.veltavo.tve.adtech.publishers.DefaultAdTechStatePublisher
import com.veltavo.tve.adtech.state.AdTechAction
import com.veltavo.tve.adtech.state.AdTechStore
import com.veltavo.tve.adtech.state.SessionMetadataStore
import com.veltavo.tve.braze.BrazeInitializer
import com.veltavo.tve.braze.BrazeManager
import com.veltavo.tve.config.MuxConfigProvider
import com.veltavo.tve.deeplink.DeepLinkManager
import com.veltavo.tve.eventmanager.analytictrackers.AnalyticsManager
import com.veltavo.tve.onetrust.OneTrustConfigBuilder
import com.veltavo.tve.onetrust.OneTrustConsentPolicy
import com.veltavo.tve.onetrust.OneTrustEventTracker
import com.veltavo.tve.onetrust.OneTrustManager
import com.veltavo.tve.onetrust.OneTrustManager2
import com.veltavo.tve.onetrust.consents.ConsentManager
import com.veltavo.tve.presentation.PageFactoryList
import com.veltavo.tve.presentation.factories.tabbed.SimplePageTemplate
import com.veltavo.tve.presentation.factories.tabbed.TabbedPageFactory
import com.veltavo.tve.prism.PrismInitializer
import com.veltavo.tve.prism.PrismManager
import com.veltavo.tve.ui.components.views.tabbed.content.ContentGridTabbedPageFocusLayoutManager
import com.veltavo.tve.utils.DeepLinkNavigator
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appModule = module {

    single<DeviceInfo2> {
        DeviceInfo2()
    }

    single<LunaInitializer> {
        LunaInitializer()
    }

    single<DeepLinkManager> {
        DeepLinkManager(get())
    }

    single {
        // The second argument is resolved explicitly as AnalyticsPlugin, and the others take the
        // type of their constructor parameter.
        AnalyticsManager(
            get(),
            get<AnalyticsPlugin>(),
            get(),
            get(),
            get()
        )
    }

    factory { EventStreamCastPluginFactory(get()) }

    single {
        // The sixteen positional get() calls each resolve by their parameter's type, so a new
        // constructor parameter needs a matching binding here.
        LunaSdkFeatureInitializer(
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
            get(),
            get()
        )
    }

    single {
        LunaSessionStarter(get(), get(), get(), get(), )
    }

    single {
        // Registers two page factories, one for each template name string, and the tabbed one is
        // given a layout-manager factory.
        PageFactoryList(
            listOf(
                SimplePageTemplate("page"),
                TabbedPageFactory(
                    "tabbed-page",
                    object : LayoutManagerFactory {
                        // Each call builds a new focus layout manager with the given span count
                        // and orientation, so no two grids share one.
                        override fun createLayoutManager(
                            spanCount: Int,
                            orientation: Int
                        ): ContentGridTabbedPageFocusLayoutManager {
                            return ContentGridTabbedPageFocusLayoutManager(spanCount, orientation)
                        }
                    }
                )
            )
        )
    }

    single { LunaAdapterFactory() }

    // Reads startupFeature from the shared LunaInitializer on first request and keeps that value
    // as its own single.
    single { get<LunaInitializer>().startupFeature }

    single { MuxConfigProvider(get(), get()) }

    single<ConsentManager> {
        // Builds its own OneTrustManager2 inline instead of using the factory binding below, so it
        // holds a separate instance from the ones other classes receive.
        OneTrustManager(
            get(),
            OneTrustManager2(OTPublishersHeadlessSDK(androidContext())),
            OneTrustConfigBuilder(),
            OneTrustEventTracker(
                get(),
                get(),
            ),
            OneTrustConsentPolicy(),
            get()
        )
    }

    // Each request creates a new OneTrustManager2 over a new SDK object.
    factory { OneTrustManager2(OTPublishersHeadlessSDK(androidContext())) }

    factory<ConsentStrings> {
        // Each request gets a new store, but every store reads the same default SharedPreferences
        // file.
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(androidContext())
        IabConsentStore(sharedPrefs)
    }

    factory {
        // Created per request with a one-element publisher list, and that publisher's five
        // dependencies are resolved again each time.
        AdTechManager(
            get(),
            listOf(
                DefaultAdTechStatePublisher(
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                ),
            ),
            get(),
        )
    }

    // A single SessionMetadataStore is shared under the generic ad-tech store type.
    single<AdTechStore<SessionState2, AdTechAction>> {
        SessionMetadataStore()
    }

    single {
        DeepLinkNavigator(get(), get())
    }

    single { BrazeInitializer() }
    single { PrismInitializer(get()) }
    single { PrismManager() }

    single {
        // The Braze instance is fetched once, when BrazeManager is first requested.
        BrazeManager(
            Braze.getInstance(get())
        )
    }
}
