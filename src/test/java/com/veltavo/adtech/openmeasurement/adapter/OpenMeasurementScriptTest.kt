/*
 * Tests OpenMeasurementRepositoryImpl, built on a RetrofitClient, against a loopback HttpServer
 * that serves one script path and records each request's User-Agent header. One case fetches the
 * script and checks both its body and the header the client sent. The other fetches an unserved
 * path, expects an IOException, and reads the script bundled with the app through
 * OmSdkScriptLoader.
 */
package com.veltavo.adtech.openmeasurement.adapter

import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.veltavo.adtech.common.network.RetrofitClient
import java.io.IOException
import java.net.InetSocketAddress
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
class OpenMeasurementScriptTest {
    private lateinit var server: HttpServer
    /**
     * Guarded by synchronized in the handler, since requests are handled off the test thread.
     */
    private val userAgents = mutableListOf<String?>()

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Only this path has a handler, so /missing.js gets the server's default 404 response.
        server.createContext("/omsdk-v1.js") { exchange ->
            synchronized(userAgents) { userAgents += exchange.requestHeaders.getFirst("User-Agent") }
            val script = "var omsdk = 1;".toByteArray()
            exchange.sendResponseHeaders(200, script.size.toLong())
            exchange.responseBody.use { it.write(script) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Test
    fun theOmSdkScriptIsDownloadedWithTheSharedClient() {
        val repository = OpenMeasurementRepositoryImpl(RetrofitClient(url("/"), "AdTech/1.0"))

        // blockingGet waits for the Single, so the request has been recorded before userAgents is
        // read.
        assertEquals("var omsdk = 1;", repository.getOmidJs(url("/omsdk-v1.js")).blockingGet())
        // Exactly one request, carrying the user agent passed to RetrofitClient.
        assertEquals(listOf<String?>("AdTech/1.0"), userAgents)
    }

    @Test
    fun aMissingRemoteScriptFailsAndTheBundledScriptCanBeRead() {
        // A null user agent here, because this test does not check headers.
        val repository = OpenMeasurementRepositoryImpl(RetrofitClient(url("/"), null))

        // await blocks until the Single terminates, then the failure type is checked.
        repository.getOmidJs(url("/missing.js")).test().await().assertError(IOException::class.java)
        val bundled = OmSdkScriptLoader.loadScript(RuntimeEnvironment.getApplication()).blockingGet()

        assertTrue(bundled.isNotEmpty())
    }
}
