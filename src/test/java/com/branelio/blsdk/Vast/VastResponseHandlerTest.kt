/*
 * Checks that VastResponseHandler.fireTrackingUrls requests every url in a JSONArray, in array
 * order. It runs against a loopback HttpServer that records each request URI and answers 200.
 */
package com.branelio.blsdk.Vast

import android.app.Application
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VastResponseHandlerTest {
    private lateinit var server: HttpServer
    private val requested = mutableListOf<String>()
    /**
     * Counted down once per request; two are expected, one per tracking url.
     */
    private val latch = CountDownLatch(2)

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            synchronized(requested) { requested += exchange.requestURI.toString() }
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
            // Counted down only after the URI is recorded, so a released latch means both URIs are
            // in the list.
            latch.countDown()
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun companionTrackingUrlsAreFiredInOrder() {
        val base = "http://127.0.0.1:${server.address.port}"

        VastResponseHandler().fireTrackingUrls(JSONArray(listOf("$base/track?e=impression", "$base/track?e=view")))

        assertTrue(latch.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("/track?e=impression", "/track?e=view"), requested)
    }
}
