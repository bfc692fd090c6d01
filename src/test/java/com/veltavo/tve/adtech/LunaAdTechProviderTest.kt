/*
 * Puts a Luna config whose features hold a Kantar site into a ConfigStore, builds
 * LunaAdTechProvider from it, and maps the provider's Kantar config with toKantarConfigImpl. The
 * check is that the live and VOD stream types and the market come straight from the site's own
 * entries. Koin holds only a test event tracker while the provider is built, and it is stopped
 * after the test.
 */
package com.veltavo.tve.adtech

import android.app.Application
import com.google.gson.Gson
import com.veltavo.adtech.integrations.luna.toKantarConfigImpl
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.eventtracker.RecordingHttpService
import com.veltavo.tve.eventtracker.testDiscoveryEventTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LunaAdTechProviderTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    // The features config's Kantar site, as the app hands it to the ad tech and the bootstrap maps
    // it for the Kantar module: each stream type is the site's own.
    @Test
    fun kantarsLiveAndVodStreamTypesAreTheSitesStreamTypes() {
        startKoin { modules(module { single { testDiscoveryEventTracker(RecordingHttpService()) } }) }
        // Every value in the site is distinct, so any field mapped from the wrong key shows up in
        // the assert.
        val site = mapOf("siteName" to "dkvelt", "siteNameTest" to "dkvelt-test", "streamTypeVod" to "vod-stream",
            "streamTypeLive" to "live-stream", "countryCode" to "DK", "market" to "dk")
        val store = ConfigStore(Gson()).apply {
            updateConfig(LunaConfig.from(SConfig().apply {
                id = "cfg-1"; name = "android-app"; config = mapOf("features" to mapOf("kantar" to mapOf("site" to site)))
            }))
        }

        val kantar = LunaAdTechProvider(RuntimeEnvironment.getApplication(), store, "veltavo-dk")
            .lunaConfig.adConfig.kantarConfig!!.toKantarConfigImpl()

        // The market comes from the site's "market" ("dk"), not its countryCode ("DK"), and each
        // stream type matches its own key, not the other's.
        assertEquals(listOf("live-stream", "vod-stream", "dk"), listOf(kantar.streamTypeLive, kantar.streamTypeVod, kantar.market))
    }
}
