/*
 * Tests Logger against a local server that records each post's Authorization header and body. The
 * server answers with the next queued status, or 202 when none is queued. Loggers use a batch size
 * of 3 and a one-second interval. nextBatch waits for the next post, checks its Basic credentials
 * and parses the body as a JSON array of entries. The tests cover batch content including the
 * initialization entry, resending a batch the server rejects, and refusing a blank password.
 */
package com.veltavo.olof

import android.app.Application
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Credentials
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoggerTest {
    private lateinit var server: HttpServer
    private val posts = LinkedBlockingQueue<Pair<String?, String>>()
    /**
     * Statuses the server returns in order, one per request; an empty queue yields 202.
     */
    private val statuses = LinkedBlockingQueue<Int>()

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            posts += exchange.requestHeaders.getFirst("Authorization") to exchange.requestBody.readBytes().decodeToString()
            exchange.sendResponseHeaders(statuses.poll() ?: 202, -1)
            exchange.close()
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Only the password varies between tests; the endpoint is the local server's /logs path.
     */
    private fun config(password: String = "secret") = SerializableConfig(
        endpoint = "http://127.0.0.1:${server.address.port}/logs",
        username = "olof-user",
        password = password,
        tags = SerializableConfig.SerializableTags("ads", "adtech-android", mapOf("extra" to "1")),
        dispatch = SerializableConfig.SerializableDispatchConfig(batchSize = 3, batchIntervalMs = 1000, maxQueueSize = null)
    )

    /**
     * A WARN event whose context and correlation id derive from its text; for example, "one" gives
     * ctx-one and corr-one.
     */
    private fun event(text: String) = object : LogEvent<String> {
        override val message = text
        override val level = LogLevel.WARN
        override val context = "ctx-$text"
        override val priority: LogPriority? = null
        override val correlationId = "corr-$text"
    }

    private fun nextBatch(): List<JsonObject> {
        // Waits up to 20 seconds; a null means no post arrived and fails the assertion.
        val post = posts.poll(20, TimeUnit.SECONDS)
        assertNotNull("no post arrived", post)
        val (auth, body) = post!!
        assertEquals(Credentials.basic("olof-user", "secret"), auth)
        return Json.parseToJsonElement(body).jsonArray.map { it.jsonObject }
    }

    @Test
    fun logsArePostedInABatchWithTheInitializationLogAndBasicAuth() {
        // Created with an application context, the logger adds a Client Logger Initialized entry
        // to the batch alongside the user events.
        val logger = Logger.create(config(), RuntimeEnvironment.getApplication())

        logger.log(String.serializer(), event("one"))
        logger.log(String.serializer(), event("two"))

        val batch = nextBatch()
        // Only user events carry a context key, so the filter leaves out the initialization entry,
        // as the exact list below requires.
        val user = batch.filter { it["context"] != null }
        assertEquals(listOf("one", "two"), user.map { it["message"]!!.jsonPrimitive.content })
        assertEquals("ctx-one", user[0]["context"]!!.jsonPrimitive.content)
        assertEquals("corr-one", user[0]["correlation_id"]!!.jsonPrimitive.content)
        assertEquals("WARN", user[0]["level"]!!.jsonPrimitive.content)
        // The two tag values are sent as omd_business_service and omd_service, with the extra tags
        // merged into the same object.
        assertEquals(
            mapOf("omd_business_service" to "ads", "omd_service" to "adtech-android", "extra" to "1"),
            user[0]["tags"]!!.jsonObject.mapValues { it.value.jsonPrimitive.content }
        )
        val init = batch.single { it["message"]?.jsonPrimitive?.content == "Client Logger Initialized" }
        val info = init["remote_logger_info"]!!.jsonObject
        // Both credentials in the initialization entry are masked as eight asterisks.
        assertEquals("********", info["password"]!!.jsonPrimitive.content)
        assertEquals("********", info["username"]!!.jsonPrimitive.content)
    }

    @Test
    fun aBatchTheServerFailsIsSentAgain() {
        // The first request gets 503; later ones get the default 202.
        statuses += 503
        val logger = Logger.create(config(), null)

        logger.log(String.serializer(), event("one"))
        logger.log(String.serializer(), event("two"))

        val first = nextBatch()
        val second = nextBatch()
        // Matching event ids show that the failed batch was sent again as the same events, not
        // rebuilt as new ones.
        assertEquals(first.map { it["event_id"] }, second.map { it["event_id"] })
        assertTrue(second.any { it["message"]!!.jsonPrimitive.content == "one" })
    }

    @Test(expected = IllegalArgumentException::class)
    fun aBlankPasswordIsRejected() {
        // A password of a single space counts as blank.
        Logger.create(config(password = " "), null)
    }
}
