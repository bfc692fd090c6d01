/*
 * Runs the events module's tracker against a local HTTP server to check the batch upload end to
 * end. The server records each POST's Authorization header and body into a queue and answers 200.
 * A config store pointing at that server and a mocked Luna user supplying the token are bound in
 * Koin beside the real events module. The test then waits on the queue and polls the tracker's
 * session flag.
 */
package com.veltavo.tve.data.model.events

import android.app.Application
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.features.UserFeature
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.di.modules.eventsModule
import com.veltavo.tve.domain.usecases.ConfigStore
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpServiceTest {

    /**
     * Port 0 lets the system pick a free port, which is read back from server.address when the
     * endpoint URL is built.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun tearDown() {
        // Koin is started globally in the test, so it must be stopped here or the next startKoin
        // would find it already running.
        stopKoin()
        server.stop(0)
    }

    // The events module's tracker posts its batch to the config's events endpoint with the user's
    // token as a Bearer token, and a 2xx answer marks the session as sent.
    @Test
    fun theSessionBatchIsPostedToTheConfiguredEndpointWithTheUserToken() {
        val posts = LinkedBlockingQueue<Pair<String?, String>>()
        // The handler runs on the server's own thread, so results pass through a blocking queue
        // that the test thread can wait on.
        server.createContext("/events") { exchange ->
            posts += exchange.requestHeaders.getFirst("Authorization") to exchange.requestBody.readBytes().decodeToString()
            // A length of -1 sends no response body, so the answer is a bare 200.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        val endpoint = "http://127.0.0.1:${server.address.port}/events"
        val configStore = ConfigStore(Gson()).apply {
            // The endpoint is nested as custom.events.endpoint, which is where the store's custom
            // config reads it.
            updateConfig(LunaConfig.from(SConfig().apply {
                id = "cfg"; name = "ahc-android"; config = mapOf("custom" to mapOf("events" to mapOf("endpoint" to endpoint)))
            }))
        }
        val user = mock(UserFeature::class.java)
        `when`(user.userToken).thenReturn("user-token")
        val luna = mock(LunaInitializer::class.java)
        `when`(luna.startupFeature).thenReturn(user)
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(eventsModule, module { single { luna }; single { configStore } })
        }.koin

        val tracker = koin.get<DiscoveryEventTracker>()
        // The session state is read before flush so that the batch has a session to post.
        tracker.getCurrentSessionState()
        tracker.flush()

        // poll returns null after 10 seconds without a post, and the !! then fails the test.
        val (authorization, body) = posts.poll(10, TimeUnit.SECONDS)!!
        assertEquals("Bearer user-token", authorization)
        assertTrue(body, body.contains("\"session\"", ignoreCase = true))
        // The sent mark may be set after the server answers, so it is polled every 10 ms for up to
        // 10 seconds rather than checked once.
        val deadline = System.currentTimeMillis() + 10_000
        while (!tracker.isSessionInitialised() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(tracker.isSessionInitialised())
    }
}
