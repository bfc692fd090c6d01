/*
 * Drives PrismSdk.init end to end against one loopback HttpServer that serves the SDK's config,
 * location, LiveRamp and event urls under separate path prefixes. setUp seeds an advertising id,
 * and the handler records every request and queues event bodies. Each test starts the SDK through
 * start(), then checks the recorded requests, the settings the SDK stored, or the JSON of an event
 * posted with PrismEventSender. The handler reads the rollouts and country fields on each request,
 * so a test sets them before calling start(). The last test checks IntervalTimer on its own.
 */
package com.pelmera.psm

import android.app.Application
import android.content.Context
import android.provider.Settings
import com.pelmera.psm.servicelocator.ServiceLocator
import com.pelmera.psm.utility.EventType
import com.pelmera.psm.utility.PrismEventSender
import com.pelmera.psm.utility.instrumentation.IntervalTimer
import com.pelmera.psm.utility.model.PsmEnvironment
import com.pelmera.psm.utility.model.PsmPrivacyMode
import com.pelmera.psm.utility.service.SessionService
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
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
class PrismSdkTest {
    /**
     * One recorded HTTP call; query is null when the URI has none.
     */
    private data class Request(val method: String, val path: String, val query: String?, val body: String)

    private lateinit var server: HttpServer
    private lateinit var app: Application
    /**
     * Written by the server's pool threads and read by the test thread, hence a copy-on-write
     * list.
     */
    private val requests = CopyOnWriteArrayList<Request>()
    /**
     * Bodies posted under /events/, polled by the tests that wait for an event.
     */
    private val events = LinkedBlockingQueue<String>()
    /**
     * Released once the first config reply has been written; the location handler waits on it.
     */
    private val configServed = CountDownLatch(1)
    /**
     * Read each time the config path is served, so a change made before start() shapes the next
     * config reply.
     */
    private var rollouts = """{"psmLiveRampEvent":100,"psmPrivacyEvents":100}"""
    private var country = "US"

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // The advertising id "ad-123" reappears in the LiveRamp query and, hashed, in the event's
        // ids.
        Settings.Secure.putString(app.contentResolver, "advertising_id", "ad-123")
        Settings.Secure.putInt(app.contentResolver, "limit_ad_tracking", 0)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val body = exchange.requestBody.readBytes().decodeToString()
            requests += Request(exchange.requestMethod, path, exchange.requestURI.query, body)
            val reply = when {
                path.startsWith("/config/") -> """{"psmRolloutPercentages":$rollouts,"psmPrivacyStates":[]}"""
                path.startsWith("/location/") -> {
                    // The location is answered after the remote config, so the flags are known.
                    configServed.await(10, TimeUnit.SECONDS)
                    Thread.sleep(300)
                    """{"results":[{"city":"Austin","countries":["$country"],"zipCodes":["73301"]}],"state":"TX","clientIp":"10.1.2.3"}"""
                }
                else -> "{}"
            }
            // Only event posts are queued; their reply is the empty object from the else branch.
            if (path.startsWith("/events/")) events += body
            val bytes = reply.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            // Counted down after the body is written and closed, so the waiting location reply
            // goes out only after the whole config reply.
            if (path.startsWith("/config/")) configServed.countDown()
        }
        // The location handler blocks on configServed; a pool lets the config request run on
        // another thread meanwhile, which a single handler thread could not do.
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    @After
    fun tearDown() {
        (ServiceLocator.getServices()[SessionService::class.java] as? SessionService)?.sdkScope?.cancel()
        server.stop(0)
    }

    private fun url(part: String) = "http://127.0.0.1:${server.address.port}/$part/"

    /** Starts the SDK as the app does, with its servers on the loopback server. */
    private fun start(locationUrl: String = url("location"), privacyMode: PsmPrivacyMode = PsmPrivacyMode.ALL_ID): PsmInitResult {
        // init reports through a callback; this queue carries the result to the test thread, and
        // poll returns null after 20 s, which the assert turns into a failure.
        val result = LinkedBlockingQueue<PsmInitResult>()
        PrismSdk.init(
            app, "My Brand!", "Sub", "tve", PsmEnvironment.PROD, privacyMode, "app", mapOf("tier" to "gold"),
            baseUrl = url("events"), configUrl = url("config"), locationUrl = locationUrl, liveRampUrl = url("liveramp")
        ) { result += it }
        val value = result.poll(20, TimeUnit.SECONDS)
        assertNotNull("no init result", value)
        return value!!
    }

    /**
     * Lowercase hex, two digits per byte, to compare with the event's hashed id.
     */
    private fun sha256(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun startLocatesTheDeviceAndSendsTheLiveRampEvent() {
        assertEquals(PsmInitResult.Success, start())

        val config = requests.first { it.path.startsWith("/config/") }
        // The brand "My Brand!" appears as "mybrand" and "Sub" as "sub" in the config path, next
        // to the app's package name.
        assertEquals("/config/cdp/psm/brands/mybrand/sub/${app.packageName}/release/3.4.6/psm.json", config.path)
        assertTrue(requests.any { it.path == "/location/" && it.query!!.startsWith("deviceId=") })
        val liveRamp = requests.single { it.path == "/liveramp/" }
        assertEquals("POST", liveRamp.method)
        // The LiveRamp call carries the clientIp from the location reply and the advertising id
        // set in setUp.
        assertEquals("ip=10.1.2.3&pid=LIVERAMP_PARTNER_ID&aaid=ad-123", liveRamp.query)
        val settings = app.getSharedPreferences("psm_settings", Context.MODE_PRIVATE)
        // The country and state from the location reply are stored in the "psm_settings"
        // preferences.
        assertEquals("US", settings.getString("location_country", null))
        assertEquals("TX", settings.getString("location_state", null))
    }

    @Test
    fun startFailsWhenTheLocationCannotBeFetched() {
        // Binds a free port and closes it at once, so nothing listens there when the location is
        // fetched.
        val closedPort = ServerSocket(0).use { it.localPort }

        val result = start(locationUrl = "http://127.0.0.1:$closedPort/")

        // init must report a Failure whose error is a NavBarManager.
        assertTrue(result is PsmInitResult.Failure && result.error is NavBarManager)
    }

    @Test
    fun noLiveRampEventWhenItsRolloutIsZeroOrTheUserOptedOut() {
        // A zero LiveRamp rollout must suppress the call even though init succeeds.
        rollouts = """{"psmLiveRampEvent":0}"""
        assertEquals(PsmInitResult.Success, start())
        assertTrue(requests.none { it.path == "/liveramp/" })

        rollouts = """{"psmLiveRampEvent":100}"""
        // The rollout is back at 100, but "1YYN" is stored under "ccpa_allow". The requests list
        // still holds the first start's calls, so no LiveRamp call may appear in either start.
        app.getSharedPreferences("psm_settings", Context.MODE_PRIVATE).edit().putString("ccpa_allow", "1YYN").commit()
        assertEquals(PsmInitResult.Success, start())
        assertTrue(requests.none { it.path == "/liveramp/" })
    }

    /**
     * Runs under the ar-rEG locale qualifier, for the timestamp check at the end.
     */
    @Test
    @Config(qualifiers = "ar-rEG")
    fun aPrivacyEventIsPostedWithTheSessionIdsAndConsent() {
        assertEquals(PsmInitResult.Success, start())

        // The posted body is read from the events queue that the handler fills.
        PrismEventSender().sendEvent("consent_changed", EventType.PRIVACY)

        val body = events.poll(20, TimeUnit.SECONDS)
        assertNotNull("no event posted", body)
        val event = Json.parseToJsonElement(body!!).jsonObject
        assertEquals("consent_changed", event["eventName"]!!.jsonPrimitive.content)
        assertEquals("privacy", event["eventType"]!!.jsonPrimitive.content)
        assertEquals("WBD", event["companyName"]!!.jsonPrimitive.content)
        assertEquals("1YNN", event["consentProperties"]!!.jsonObject["uspString"]!!.jsonPrimitive.content)
        // hashedRampIdSha is the SHA-256 hex of the advertising id "ad-123".
        assertEquals(sha256("ad-123"), event["ids"]!!.jsonObject["hashedRampIdSha"]!!.jsonPrimitive.content)
        // The IP comes from the location reply's clientIp.
        assertEquals("10.1.2.3", event["clientResolvedIp"]!!.jsonPrimitive.content)
        // The brand metadata is the map passed to init, {"tier": "gold"}.
        assertEquals("gold", event["brandMetadata"]!!.jsonObject["tier"]!!.jsonPrimitive.content)
        assertEquals("Prism", event["library"]!!.jsonObject["name"]!!.jsonPrimitive.content)
        // The device's locale writes Arabic-Indic digits; the ISO timestamps keep ASCII ones.
        val session = event["session"]!!.jsonObject
        listOf(event["eventTimestamp"], session["psmLastActiveTimestamp"], session["psmSessionStart"]).forEach {
            assertTrue("$it", it!!.jsonPrimitive.content.matches(Regex("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9:]{8}\\.[0-9]{3}Z")))
        }
    }

    @Test
    fun outsideTheUsTheEventHasNoPrivacyStringAndZeroIdSendsNoHashedIds() {
        // When the location reply names CA, the expected uspString is "1---" rather than the US
        // case's "1YNN".
        country = "CA"
        assertEquals(PsmInitResult.Success, start(privacyMode = PsmPrivacyMode.ZERO_ID))

        PrismEventSender().sendEvent("consent_changed", EventType.PRIVACY)

        val body = events.poll(20, TimeUnit.SECONDS)
        assertNotNull("no event posted", body)
        val event = Json.parseToJsonElement(body!!).jsonObject
        assertEquals("1---", event["consentProperties"]!!.jsonObject["uspString"]!!.jsonPrimitive.content)
        assertEquals("ZERO_ID", event["consentProperties"]!!.jsonObject["psmPrivacyMode"]!!.jsonPrimitive.content)
        // JSON nulls print as "null", so this keeps only ids that have a value; an empty set means
        // every id is null or absent.
        assertEquals(emptySet<String>(), event["ids"]!!.jsonObject.filterValues { it.toString() != "null" }.keys)
    }

    @Test
    fun theRefreshTimersTicksReachACollectorEachInterval() {
        val scope = CoroutineScope(Dispatchers.Default)
        // With startImmediately false, no tick comes until start() is called.
        val timer = IntervalTimer(scope, interval = 1, startImmediately = false)
        // The collector is launched before start(). take(2) ends the flow after two ticks, and the
        // 5 s timeout turns missing ticks into a failure instead of a hang.
        val ticks = scope.async { withTimeout(5_000) { timer.ticks.take(2).toList() } }
        timer.start()

        assertEquals(2, runBlocking { ticks.await() }.size)
        // Cancels the timer's scope so it stops ticking after the test.
        scope.cancel()
    }
}
