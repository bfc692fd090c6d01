/*
 * Checks that a LoadedInitStreamData event sent through RemoteLoggingModule arrives as a JSON log
 * at an HTTP endpoint, with the session id kept and the user's ids altered. A loopback HttpServer
 * queues every request body. The test points a Logger at that server, wraps it in OlofRemoteLogger
 * with a fixed RemoteLoggerConfig, and builds the module over a coordinator whose events come from
 * a PublishSubject. It then emits one event and reads posted batches until it finds the initialize
 * entry. The server is started before each test and stopped after it, so each test gets a fresh
 * ephemeral port.
 */
package com.veltavo.adtech.olof

import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.User
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.LoadedInitStreamData
import com.veltavo.adtech.core.modules.remotelogging.module.RemoteLoggingModule
import com.veltavo.adtech.core.remotelogging.RemoteLoggerConfig
import com.veltavo.olof.Logger
import com.veltavo.olof.SerializableConfig
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OlofRemoteLoggingTest {
    /**
     * Created per test in startServer, because the port is only known once the server has bound.
     */
    private lateinit var server: HttpServer
    /**
     * A blocking queue, because the handler runs on the server's thread while the test thread
     * waits on poll.
     */
    private val posts = LinkedBlockingQueue<String>()

    @Before
    fun startServer() {
        // Port 0 lets the OS pick a free port; the logger's endpoint is built from
        // server.address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            posts += exchange.requestBody.readBytes().decodeToString()
            // 202 with length -1 sends no body, so the handler can close the exchange straight
            // away.
            exchange.sendResponseHeaders(202, -1)
            exchange.close()
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun theSessionOfANewStreamIsLoggedToOlofWithItsIdsRedacted() {
        // A batch size of 1 and a 200 ms interval keep the log from waiting on a larger batch.
        val olof = Logger.create(
            SerializableConfig(
                endpoint = "http://127.0.0.1:${server.address.port}/logs",
                username = "olof-user",
                password = "secret",
                tags = SerializableConfig.SerializableTags("ads", "adtech-android", null),
                dispatch = SerializableConfig.SerializableDispatchConfig(batchSize = 1, batchIntervalMs = 200, maxQueueSize = null)
            ),
            null
        )
        val logger = OlofRemoteLogger(object : RemoteLoggerConfig {
            override val clientName = "test-client"
            override val platform = "android"
            override val adTechVersion = "14.14.0"
            override val environment = "test"
            // Market.AT is what the "at" source asserted below comes from.
            override val deviceType = Market.AT
            override val deviceInfo = RemoteLoggerConfig.DeviceInfo("Pixel", "Google", "14")
        }, olof)
        val events = PublishSubject.create<BaseEvent>()
        val module = RemoteLoggingModule.RemoteLoggingModuleFactory(logger).createModule(object : CoordinatorApi {
            override fun events(): Observable<BaseEvent> = events
            override fun output(): Observable<Any> = Observable.never()
            override fun observeTimelineInfo(): Observable<TimelineInfo> = Observable.never()
        })

        // The user carries a raw email and user id, which the assertions later expect not to
        // appear unchanged.
        events.onNext(LoadedInitStreamData(SessionMetadata(sessionId = "session-1", user = User(true, false, "a@b.se", "user-1"))))

        // Each body is a JSON array of entries that may hold other log types, so batches are read
        // until one has an entry whose context type is adtech_initialize. Each poll waits up to 20
        // s, and a null body fails the test.
        var log: kotlinx.serialization.json.JsonObject? = null
        while (log == null) {
            val body = posts.poll(20, TimeUnit.SECONDS)
            assertNotNull("no log arrived", body)
            log = Json.parseToJsonElement(body!!).jsonArray.map { it.jsonObject }
                .firstOrNull { it["context"]?.jsonObject?.get("type")?.jsonPrimitive?.content == "adtech_initialize" }
        }
        val context = log!!["context"]!!.jsonObject
        assertEquals("session-1", context["sessionId"]!!.jsonPrimitive.content)
        assertEquals("at", context["source"]!!.jsonPrimitive.content)
        val user = context["data"]!!.jsonObject["user"]!!.jsonObject
        // Only inequality with the raw values is checked, so any redacted form passes.
        assertNotEquals("a@b.se", user["email"]!!.jsonPrimitive.content)
        assertNotEquals("user-1", user["userId"]!!.jsonPrimitive.content)
        // Releases the module at the end of the test.
        module.release()
    }
}
