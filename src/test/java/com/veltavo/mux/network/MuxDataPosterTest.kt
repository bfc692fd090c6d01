/*
 * Checks that the MuxDataPoster taken from the plugin's Koin posts a JSON body with the given
 * headers to a URL. A local server records the method, the x-litix-test header and the body of
 * each request on /android. The handler runs on the server's thread, so it records under a lock
 * and counts a latch down. The test waits on that latch before reading what was recorded.
 */
package com.veltavo.mux.network

import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.veltavo.mux.di.KoinHolder
import java.net.InetSocketAddress
import java.net.URL
import java.util.Hashtable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MuxDataPosterTest {
    private lateinit var server: HttpServer
    private val received = mutableListOf<Triple<String, String?, String>>()
    /**
     * One count: released by the first request, after its response is sent.
     */
    private val arrived = CountDownLatch(1)

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/android") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            synchronized(received) {
                received += Triple(exchange.requestMethod, exchange.requestHeaders.getFirst("x-litix-test"), body)
            }
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
            arrived.countDown()
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun postsTheBeaconWithItsHeadersThroughThePluginsKoin() {
        val poster = KoinHolder.getKoin(RuntimeEnvironment.getApplication()).get<MuxDataPoster>()

        // b takes the target URL, the JSON payload and the extra request headers.
        poster.b(
            URL("http://127.0.0.1:${server.address.port}/android"),
            JSONObject().put("events", "viewstart"),
            Hashtable(mapOf("x-litix-test" to "1"))
        )

        assertTrue(arrived.await(10, TimeUnit.SECONDS))
        // Exactly one request arrived: a POST carrying the header and the serialized JSON as its
        // body.
        assertEquals(listOf(Triple("POST", "1", """{"events":"viewstart"}""")), received)
    }
}
