/*
 * Drives MuxDataTracker end to end against a local HTTP server and checks the JSON beacon that
 * arrives. The test points the plugin's Koin property muxBeaconUrl at a /beacon handler, starts
 * monitoring a video, then reports an AppBackgrounded error. The server thread queues each beacon,
 * and the test reads it with a bounded poll. The property is deleted after the test, so the Koin
 * graph does not keep this server's URL.
 */
package com.veltavo.mux

import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.veltavo.mux.config.MuxAppConfig
import com.veltavo.mux.di.KoinHolder
import com.veltavo.mux.model.CustomerVideoData
import com.veltavo.mux.model.CustomerViewData
import com.veltavo.mux.model.MuxCustomerPlayerData
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.utils.ErrorType
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MuxDataTrackerTest {
    private lateinit var server: HttpServer
    private val beacons = LinkedBlockingQueue<String>()
    /**
     * A getter, so each use asks KoinHolder again for the Koin of the Robolectric application.
     */
    private val koin get() = KoinHolder.getKoin(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        // Port 0 binds a free ephemeral port; the beacon URL reads the actual port back from
        // server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/beacon") { exchange ->
            beacons += exchange.requestBody.readBytes().decodeToString()
            // A response length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        koin.setProperty("muxBeaconUrl", "http://127.0.0.1:${server.address.port}/beacon")
    }

    @After
    fun stopServer() {
        koin.deleteProperty("muxBeaconUrl")
        server.stop(0)
    }

    @Test
    fun backgroundingEndsTheViewAndPostsItsEventsAsABeacon() {
        val appConfig = MuxAppConfig("app", "1.0", "device-1", "player", "2.0", "", "", 0L, "sub", "", siteName = "site")
        val playerData = MuxCustomerPlayerData("envkey", "envkey", "", "", "", "sub", "player", "2.0", 0L, "")
        val tracker = MuxDataTracker.Factory().create(RuntimeEnvironment.getApplication(), appConfig, playerData)

        tracker.startMonitoring(
            CustomerVideoData("video-1", "Title", "", 60_000L, "", "on-demand", "", "", false, ""),
            CustomerViewData("session-1")
        )
        // Backgrounding, reported as a VideoError, ends the view, and the view's events are then
        // posted as one beacon.
        tracker.onStateChanged(PlayerEvent2.VideoError(ErrorType.AppBackgrounded, Exception("background"), null))

        // Waits up to 10 seconds; a null from the timeout fails at the !!.
        val events = JSONObject(beacons.poll(10, TimeUnit.SECONDS)!!).getJSONArray("events")
        val types = (0 until events.length()).map { events.getJSONObject(it).getString("event") }
        // The view's events arrive in lifecycle order, which puts viewend at index 3.
        assertEquals(listOf("viewinit", "playerready", "viewstart", "viewend"), types)
        val viewEnd = events.getJSONObject(3)
        // custom_2 carries the siteName given to MuxAppConfig.
        assertEquals(
            listOf("envkey", "video-1", "session-1", "site", "false", "missing package"),
            listOf("env_key", "video_id", "view_session_id", "custom_2", "custom_3", "custom_5").map { viewEnd.getString(it) }
        )
    }
}
