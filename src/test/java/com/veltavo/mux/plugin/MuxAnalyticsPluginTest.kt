/*
 * Runs the Mux analytics plugin through the player's PluginManager with a mocked PlayerApi and
 * checks the beacon posted when a view ends. The plugin is registered through a PluginRegistry
 * with viewer and site parameters. The content is announced by a resolve start and then a loaded
 * item whose pluginData carries analytics values, and an AppBackgrounded error ends the view. The
 * beacon goes to a local server set as the muxBeaconUrl Koin property, which stopServer removes
 * along with the cast dependencies.
 */
package com.veltavo.mux.plugin

import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.veltavo.exoplayer.SeekMediator
import com.veltavo.luna.features.plugins.PluginRegistry
import com.veltavo.mux.config.MuxAppConfig
import com.veltavo.mux.config.MuxConfig
import com.veltavo.mux.di.KoinHolder
import com.veltavo.mux.model.MuxCustomerPlayerData
import com.veltavo.playerview.PluginsBuildParams
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.plugin.PluginManager
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.plugin.PlayerApi
import com.veltavo.videoplayer.common.utils.ErrorType
import io.reactivex.Observable
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.anyLong
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MuxAnalyticsPluginTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val beacons = LinkedBlockingQueue<String>()
    /**
     * Built and started when the test instance is constructed, so it is listening before the test
     * body runs; stopServer stops it.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/beacon") { exchange ->
            beacons += exchange.requestBody.readBytes().decodeToString()
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun stopServer() {
        KoinHolder.getKoin(app).deleteProperty("muxBeaconUrl")
        CastDependencies.release()
        server.stop(0)
    }

    @Test
    fun aViewIsReportedWithLunasViewerAndSiteAndTheResolvedItemsAnalyticsData() {
        // The player starts the cast SDK's Koin before building plugins.
        CastReceiverStandIn().startCastDependencies(app)
        KoinHolder.getKoin(app).setProperty("muxBeaconUrl", "http://127.0.0.1:${server.address.port}/beacon")
        // No siteName is given here; the beacon's site comes from the SITE_ID plugin param
        // instead.
        val config = MuxConfig(
            MuxAppConfig("app", "1.0", "device-1", "player", "2.0", "", "", 0L, "sub", ""),
            MuxCustomerPlayerData("envkey", "envkey", "", "", "", "sub", "player", "2.0", 0L, "")
        )
        val registry = PluginRegistry().apply {
            addPlugin(MuxAnalyticsPluginFactory(app, config))
            // These keys feed viewer_user_id and custom_2 in the beacon.
            setPluginParams(mapOf("VIEWER_USER_ID" to "USR-1001", "SITE_ID" to "Veltavo-IT"))
        }
        // Every observable the mock returns never emits, so the plugin sees only the notifications
        // sent below.
        val api = mock(PlayerApi::class.java)
        `when`(api.observePlayHead(anyLong(), anyLong())).thenReturn(Observable.never())
        `when`(api.observeProgress()).thenReturn(Observable.never())
        `when`(api.observeStateChanges()).thenReturn(Observable.never())
        val plugins = PluginManager(registry, api, SeekMediator())
        val source = MediaItem(mediaId = "VID-1")
        // The resolved item keeps the source's mediaId and adds pluginData; the beacon takes its
        // video id from ANALYTICS_ID.
        val resolved = source.copy(pluginData = mapOf("ANALYTICS_ID" to "an-1", "VIDEO_DURATION_MILLISECS" to 2_700_000L, "VIDEO_CONTENT_TYPE" to "episode"))

        plugins.buildPlugins(PluginsBuildParams(null, null))
        // Carries the unresolved item and the session id that becomes view_session_id.
        plugins.notifyPlayerState(PlayerEvent2.ContentResolveStart(source, "session-1"))
        plugins.onVideoMetaData(PlayerEvent.MediaItemLoaded(resolved))
        plugins.notifyPlayerState(PlayerEvent2.VideoError(ErrorType.AppBackgrounded, Exception("background"), null))

        val events = JSONObject(beacons.poll(10, TimeUnit.SECONDS)!!).getJSONArray("events")
        // The last event of the beacon is the one that ends the view.
        val viewEnd = events.getJSONObject(events.length() - 1)
        // SITE_ID arrives lowercased (Veltavo-IT becomes veltavo-it), the Long duration arrives as
        // the string 2700000, and video_id is an-1 rather than the mediaId VID-1.
        assertEquals(
            listOf("viewend", "USR-1001", "veltavo-it", "an-1", "2700000", "episode", "session-1"),
            listOf("event", "viewer_user_id", "custom_2", "video_id", "video_duration", "video_content_type", "view_session_id").map { viewEnd.getString(it) }
        )
    }
}
