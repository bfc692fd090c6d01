package com.veltavo.tve

import com.veltavo.ads.click.AdClickPluginDefinition
import com.veltavo.eventstreamcast.EventStreamCastPluginFactory
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.plugins.progress.ProgressPlugin
import com.veltavo.mux.plugin.MuxAnalyticsPluginFactory
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.annotation.Config

/**
 * What the app's start hands to Luna's video plugins and to the ad tech, read after the launcher
 * has opened the first page.
 */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class LunaPluginsStartTest {

    @get:Rule
    val app = StartedApp()

    @Test
    fun theStartAddsTheAdClickAdTechMuxAndEventStreamToCastPlugins() {
        app.launch()
        val plugins = KoinContextHandler.get().get<LunaInitializer>().videoPlugins

        assertTrue(app.waitFor { plugins.isInitialized.takeIf { it } } == true)
        val factories = plugins.getPluginProvider().getFactories()
        // Beside Luna's own progress reporting plugin.
        assertEquals(5, factories.size)
        assertTrue(factories.any { it is ProgressPlugin.ProgressPluginFactory })
        assertTrue(factories.any { it is AdClickPluginDefinition })
        assertTrue(factories.any { it is SsaiPlugin.Factory<*, *> })
        assertTrue(factories.any { it is MuxAnalyticsPluginFactory })
        assertTrue(factories.any { it is EventStreamCastPluginFactory })
    }
}
