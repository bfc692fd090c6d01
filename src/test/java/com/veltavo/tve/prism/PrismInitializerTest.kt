/*
 * Checks that PrismInitializer, given a config with the prismJS feature enabled and a context
 * whose Prism URL strings point at a local HTTP server, requests its config from the configured
 * config URL. The server answers every request with an empty JSON object and records each request
 * path in a blocking queue from its own pooled threads. The test thread drains that queue until a
 * /config/ path arrives or a 20-second poll times out. Teardown cancels the SessionService's
 * sdkScope, if one is registered, before stopping the server.
 */
package com.veltavo.tve.prism

import android.app.Application
import android.content.ContextWrapper
import android.content.res.Resources
import com.google.gson.Gson
import com.pelmera.psm.servicelocator.ServiceLocator
import com.pelmera.psm.utility.service.SessionService
import com.sun.net.httpserver.HttpServer
import com.veltavo.ahcgo.R
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.domain.usecases.ConfigStore
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrismInitializerTest {
    /**
     * Request paths in arrival order; a LinkedBlockingQueue lets handler threads add while the
     * test thread waits in poll.
     */
    private val requests = LinkedBlockingQueue<String>()
    /**
     * Port 0 lets the OS pick a free port, read back later through server.address.port; a backlog
     * of 0 means the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.path
            // Every path gets the same 200 response with body "{}", so any endpoint the
            // initializer calls receives valid, empty JSON.
            val bytes = "{}".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            // The length given here must equal the bytes written below, because a positive length
            // fixes the response size.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // Requests may run on different pooled threads, so the handler only touches the
        // thread-safe queue.
        executor = Executors.newCachedThreadPool()
        // The server is listening as soon as the test instance is built, before the test method
        // starts; JUnit builds a new instance for each test.
        start()
    }

    @After
    fun tearDown() {
        (ServiceLocator.getServices()[SessionService::class.java] as? SessionService)?.sdkScope?.cancel()
        server.stop(0)
    }

    @Test
    fun theAppsPrismStartsOnItsConfiguredConfigServerWhenTheConfigTurnsItOn() {
        val app = RuntimeEnvironment.getApplication()
        val base = "http://127.0.0.1:${server.address.port}/"
        // The app's Prism server settings, pointed at this test's server.
        val settings = mapOf(
            R.string.prism_base_url to "${base}events/", R.string.prism_config_url to "${base}config/",
            R.string.prism_location_url to "${base}location/", R.string.prism_live_ramp_url to "${base}liveramp/"
        )
        // Only the four mapped string ids are overridden; any other id falls through to the app's
        // real resources.
        val context = object : ContextWrapper(app) {
            private val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                override fun getString(id: Int): String = settings[id] ?: super.getString(id)
            }
            override fun getResources(): Resources = res
        }
        val store = ConfigStore(Gson()).apply {
            updateConfig(LunaConfig.from(SConfig().apply {
                id = "cfg-1"; name = "ahc-android"; config = mapOf("features" to mapOf("prismJS" to mapOf("enabled" to true)))
            }))
        }

        PrismInitializer(store).start(context, PrismManager())

        // Starting at "" instead of null enters the loop; a timed-out poll returns null, which
        // ends the loop so the assertion fails instead of hanging, and non-config paths such as
        // /events/ are skipped.
        var path: String? = ""
        while (path != null && !path.startsWith("/config/")) path = requests.poll(20, TimeUnit.SECONDS)
        // The expected path is the config URL's path followed by a fixed brand route, the app's
        // package name and the remaining fixed segments.
        assertEquals("/config/cdp/psm/brands/ahc/ahc/${app.packageName}/release/3.4.6/psm.json", path)
    }
}
