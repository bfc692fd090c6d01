/*
 * Checks that the Retrofit client built by ApiClient posts a raw JSON log string to the configured
 * endpoint with Basic credentials. A local server records the path, Authorization header and body
 * of each request and answers 202.
 */
package com.veltavo.olof.networking

import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.veltavo.olof.api.LaaSApi
import java.net.InetSocketAddress
import okhttp3.Credentials
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiClientTest {
    private lateinit var server: HttpServer
    private val received = mutableListOf<Triple<String, String?, String>>()

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            // The handler runs on the server's thread, so it appends under the list's lock.
            synchronized(received) {
                received += Triple(exchange.requestURI.path, exchange.requestHeaders.getFirst("Authorization"), body)
            }
            exchange.sendResponseHeaders(202, -1)
            exchange.close()
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun postsTheSerializedLogsToTheEndpointWithBasicAuth() {
        val client = ApiClient("olof-user", "secret", "http://127.0.0.1:${server.address.port}/logs")
        val api = ApiClient.getRetrofit(client).create(LaaSApi::class.java)

        // blockingGet waits on the test thread for the single response.
        val response = api.postLog("""[{"message":"hello"}]""").blockingGet()

        assertEquals(202, response.code())
        // The request lands on /logs/, with a slash added after the configured /logs endpoint. The
        // body passes through unchanged.
        assertEquals(
            listOf(Triple("/logs/", Credentials.basic("olof-user", "secret"), """[{"message":"hello"}]""")),
            received
        )
    }
}
