/*
 * Checks the Nielsen DCR module against a local JDK HttpServer, which records each request as
 * method, URI and body in a queue. The config points the DCR base URL and a templated ping URL,
 * held in appVersion, at the server, with market DK. The module receives init data with an
 * advertising id, episode metadata and the start of a pre-roll ad. The test expects a GET ping
 * that carries a session id and a POST to /dcr/<apiPath>/<sessionId>. The JSON body of the POST
 * must hold the ad type, the device id, the content id and the preroll type.
 */
package com.veltavo.adtech.nielsen

import android.app.Application
import android.content.Context
import com.sun.net.httpserver.HttpServer
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.common.network.NetworkConfig
import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.common.network.NetworkConnectionObservable
import com.veltavo.adtech.common.network.NetworkConnectionState
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.User
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.GdprSessionFilter
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.AdEventData
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.LoadedInitStreamData
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.StreamEventData
import com.veltavo.adtech.core.services.PreferencesProvider
import com.veltavo.adtech.nielsen.dcr.NielsenDcrConfig
import com.veltavo.adtech.nielsen.dcr.NielsenDcrFactory
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NielsenDcrModuleTest {
    /**
     * The server's handler thread fills this blocking queue, and the test drains it with a
     * timeout.
     */
    private val received = LinkedBlockingQueue<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            received += "${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestBody.readBytes().decodeToString()}"
            // A length of -1 sends a 200 with no body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    @Test
    fun `a Danish ad section sends the EMM ping of a new session, then the ad payload to the DCR endpoint`() {
        val events = PublishSubject.create<BaseEvent>()
        val config = object : NielsenDcrConfig {
            override val baseUrl = "$base/dcr"
            override val clientId = "1.0"
            override val appName = "app"
            // The {sessionId} placeholder is expected to be filled in, and the test reads the
            // value back from the ping's sid parameter.
            override val appVersion = "$base/emm?sid={sessionId}"
            override val apiPath = "dcr-app-id"
            override val sdkConfig = Market.DK
            override val platform = Platform.ANDROID
            override val logDebug = false
        }
        // The network config also points at the local server, and the connection-state subject
        // never emits.
        val factory = NielsenDcrFactory.create(
            nielsenDcrConfig = config,
            networkConfigHolder = NetworkConfigHolder(object : NetworkConfig {
                override val baseUrl = "$base/"
                override val userAgent: String? = null
            }),
            networkConnectionStateProvider = object : NetworkConnectionObservable {
                override val connectionSubject = PublishSubject.create<NetworkConnectionState>()
            },
            sharedPreferencesStorageProvider = object : PreferencesProvider {
                override val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("nielsen", Context.MODE_PRIVATE)
            },
            measurementUserTrackingUseCase = GdprSessionFilter(Platform.ANDROID, gdpr = false),
        )
        factory.createModule(object : CoordinatorApi {
            override fun events(): Observable<BaseEvent> = events
            override fun output(): Observable<Any> = Observable.never()
            override fun observeTimelineInfo(): Observable<TimelineInfo> = Observable.just(TimelineInfo.empty())
        })

        val data = CoordinatorEventData(PlaybackTransitionReason.AUTO, "p", "playback-1", StreamType.VOD, "video-1")
        val ad = LinearAd(adId = "ad-1", duration = Duration(15_000), timeOffset = StreamPosition(0))
        val adBreak = AdBreak(
            "break-1", listOf(ad), Duration(15_000), StreamPosition(0), AdBreak.BreakType.PREROLL, "pre",
            AdBreak.BreakEvents(emptyList(), emptyList())
        )
        // The advertising id "ifa-1" is expected to reappear in the payload as devId.
        events.onNext(LoadedInitStreamData(SessionMetadata(advertisingId = "ifa-1", user = User(true, false, null, "u1"))))
        events.onNext(
            LoadedMetadata(
                data,
                VideoMetadata(
                    "analytics-1", null, null, "kanal-5", null, null, "Kanal 5", Duration(60_000), null, "Episode",
                    emptyList(), null, null, "Show", StreamPosition(0), emptyList(), VideoMetadata.VideoType.EPISODE
                ),
                null,
                null,
            )
        )
        events.onNext(
            AdEvent.AdStartedEvent(
                AdEventData(data, ad, adBreak, 0, 0, Duration(15_000)),
                StreamEventData(PlaybackTimes.DEFAULT, StreamPosition(0))
            )
        )

        // The sender dispatches each request on its own io thread, so they may arrive in either order.
        val (ping, payload) = List(2) { received.poll(5, TimeUnit.SECONDS)!! }.sortedBy { !it.startsWith("GET") }
        // The session id runs from after "sid=" up to the space that separates the URI from the
        // empty body.
        val sessionId = ping.substringAfter("sid=").substringBefore(' ')
        assertTrue(ping, ping.startsWith("GET /emm?sid=") && sessionId.isNotBlank())
        // The POST path must contain the same session id, which ties the payload to the ping.
        assertTrue(payload, payload.startsWith("POST /dcr/dcr-app-id/$sessionId "))
        assertTrue(payload, payload.contains("\"typ\":\"ad\"") && payload.contains("\"devId\":\"ifa-1\""))
        // The break type PREROLL is expected to be sent as "preroll".
        assertTrue(payload, payload.contains("\"contentId\":\"c01\"") && payload.contains("\"type\":\"preroll\""))
    }
}
