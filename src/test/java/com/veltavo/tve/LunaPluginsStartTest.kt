package com.veltavo.tve

import com.google.gson.JsonParser
import com.veltavo.ads.click.AdClickPluginDefinition
import com.veltavo.adtech.integrations.luna.SessionState
import com.veltavo.adtech.integrations.luna.SessionState2
import com.veltavo.eventstreamcast.EventStreamCastPluginFactory
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.plugins.progress.ProgressPlugin
import com.veltavo.mux.plugin.MuxAnalyticsPluginFactory
import com.veltavo.tve.adtech.adTechContainer
import com.veltavo.tve.adtech.state.AdTechAction
import com.veltavo.tve.adtech.state.AdTechStore
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiPlugin
import com.veltavo.videoplayer.common.utils.ErrorType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.error.InstanceCreationException
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import timber.log.Timber

/**
 * Luna's start as the app runs it: what it hands to Luna's video plugins and to the ad tech, read
 * after the launcher has opened the first page, and what it logs.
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

    @Test
    fun fromTheStartTheAdTechsSessionMetadataHoldsTheSignedOutUserTheConsentAndTheAppsSession() {
        val logged = mutableListOf<String>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                synchronized(logged) { logged += message }
            }
        })
        app.launch()
        val store = KoinContextHandler.get().get<AdTechStore<SessionState2, AdTechAction>>()

        // The first states (the user, the sign-in state) are published as the ad tech starts.
        val metadata = app.waitFor { (store.state.value as? SessionState.Active)?.data?.takeIf { it.oneTrustMetadata != null && it.isLoggedIn != null && it.user != null } }!!
        assertEquals(false, metadata.isLoggedIn)
        assertEquals(false, metadata.user!!.isSubscriber)
        val plugins = KoinContextHandler.get().get<LunaInitializer>().videoPlugins.getPluginProvider()
        // The shipped data's site, from the content server's meta.
        assertEquals("veltavo-it", app.waitFor { plugins.pluginParams["SITE_ID"] })

        // The ad tech's stream request, from the plugin the start added, is made in the app's session.
        val adTech = plugins.getFactories().single { it is SsaiPlugin.Factory<*, *> }.build(adTechContainer(RuntimeEnvironment.getApplication())) as SsaiPlugin<*>
        val request = JsonParser.parseString(adTech.requestStream(false, "VID-1", "playback-1").blockingFirst()).asJsonObject
        assertEquals(metadata.sessionId, request.get("playerSession").asString)
        assertEquals(metadata.oneTrustMetadata!!.iabString, request.getAsJsonObject("advertiser").get("oneTrustIabCookie").asString)
        // The shipped config turns PAL on: the ad tech asked it for a nonce, which a session without
        // advertising consent (and, on this host, without an advertising id) is not eligible for.
        assertTrue(synchronized(logged) { logged.any { it.startsWith("failed to generate Nonce") && "ConsentNotGiven" in it } })
        adTech.release()
    }

    @Test
    fun theStartLogsNoFailedCreationOfTheCastInteractor() {
        val logged = mutableListOf<Throwable>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                t?.let { synchronized(logged) { logged += it } }
            }
        })
        app.launch()
        // Luna's start asks for the cast interactor as the user's first sign-in state or profile
        // is reported; that has run once the ad tech holds the sign-in state.
        val store = KoinContextHandler.get().get<AdTechStore<SessionState2, AdTechAction>>()
        app.waitFor { (store.state.value as? SessionState.Active)?.data?.isLoggedIn }

        assertEquals(emptyList<Throwable>(), synchronized(logged) { logged.filterIsInstance<InstanceCreationException>() })
    }

    @Test
    fun theMuxPluginTheStartAddsPostsItsBeaconsWhereTheAppsSettingPoints() {
        app.launch()
        val registry = KoinContextHandler.get().get<LunaInitializer>().videoPlugins.getPluginProvider()
        val mux = registry.getFactories().single { it is MuxAnalyticsPluginFactory }.build()
        val item = MediaItem(mediaId = "VID-1")

        mux.onAppMetadata(registry.data)
        mux.onPlayerState(PlayerEvent2.ContentResolveStart(item, "session-1"))
        mux.onPlayerState(PlayerEvent2.VideoError(ErrorType.AppBackgrounded, Exception("background"), null))

        // The setting (mux_beacon_url) points at the stand-in, which keeps the beacons.
        val events = app.waitFor { app.server.receivedMuxBeacons.firstOrNull() }!!.getAsJsonArray("events")
        // The view ends with the config's environment key and Luna's site, which the plugin took from the app metadata.
        assertEquals(listOf("viewend", "veltavo-env", "veltavo-it"),
            events.last().asJsonObject.let { e -> listOf("event", "env_key", "custom_2").map { e.get(it).asString } })
    }
}
