/*
 * Checks end to end that publishing MyListEvent.ShowAdded through TrackerRegistry reaches Braze's
 * network requests as both a custom event and a list attribute. A local HTTP server receives every
 * request Braze makes, inflates gzip bodies and stores the text in bodies. The test redirects
 * Braze to that server, configures Braze and binds the Braze trackers in Koin. It then publishes
 * the event and polls until the expected names appear.
 */
package com.veltavo.tve.eventmanager

import android.app.Application
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.braze.Braze
import com.braze.configuration.BrazeConfig
import com.sun.net.httpserver.HttpServer
import com.veltavo.tve.braze.BrazeManager
import com.veltavo.tve.eventmanager.events.MyListEvent
import com.veltavo.tve.eventmanager.trackers.braze.BrazeAttributeTracker
import com.veltavo.tve.eventmanager.trackers.braze.BrazeEventTracker
import java.io.ByteArrayInputStream
import java.net.InetSocketAddress
import java.util.zip.GZIPInputStream
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackerRegistryBrazeTest {
    /**
     * Bound to a free loopback port chosen at creation; the endpoint provider reads that port back
     * from server.address.
     */
    private lateinit var server: HttpServer
    /**
     * Written on the server's handler thread and read on the test thread, so every access locks on
     * the list itself.
     */
    private val bodies = mutableListOf<String>()

    @Before
    fun startServer() {
        // Port 0 makes the OS pick a free port, and a backlog of 0 selects the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val raw = exchange.requestBody.readBytes()
            // Bodies that carry a gzip Content-Encoding are inflated so that sent() can search
            // plain text.
            val gzip = exchange.requestHeaders.getFirst("Content-Encoding")?.contains("gzip") == true
            val body = (if (gzip) GZIPInputStream(ByteArrayInputStream(raw)).readBytes() else raw).decodeToString()
            synchronized(bodies) { bodies += body }
            // Every request is answered with status 200 and an empty JSON object.
            val reply = "{}".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
    }

    @After
    fun tearDown() {
        stopKoin()
        // The endpoint redirect is set through a static call on Braze, so it is cleared here
        // rather than left in place after this test.
        Braze.clearEndpointProvider()
        server.stop(0)
    }

    @Test
    fun showAddedToMyListReachesBrazeAsEventAndListAttribute() {
        val context = RuntimeEnvironment.getApplication()
        // Rewrites each Braze URI to the local server, keeping only its path.
        Braze.setEndpointProvider { uri ->
            Uri.parse("http://127.0.0.1:${server.address.port}${uri.path}")
        }
        Braze.configure(context, BrazeConfig.Builder().setApiKey("test-api-key").build())
        startKoin {
            modules(module {
                single { BrazeManager(Braze.getInstance(context)) }
                single { BrazeEventTracker(get()) }
                single { BrazeAttributeTracker(get()) }
            })
        }

        TrackerRegistry().publish(
            MyListEvent.ShowAdded(MyListEvent.MyListEventModel(showID = "show-1", genre = listOf("drama")))
        )

        // Braze sends in the background, so the loop runs for up to 15 000 ms. Each round requests
        // a flush, runs pending main-looper tasks under Robolectric and sleeps 200 ms, until both
        // names are found.
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline && !sent("shows_added_to_my_list", "list_favorite_shows")) {
            Braze.getInstance(context).requestImmediateDataFlush()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(200)
        }
        // On failure, the assertion message lists every captured body.
        assertTrue(synchronized(bodies) { bodies.toString() }, sent("shows_added_to_my_list", "list_favorite_shows"))
        assertTrue(sent("show-1", "drama"))
    }

    /**
     * True only when each part occurs somewhere in the joined bodies. The parts may sit in
     * different requests.
     */
    private fun sent(vararg parts: String) = synchronized(bodies) {
        val all = bodies.joinToString("\n")
        parts.all { all.contains(it) }
    }
}
