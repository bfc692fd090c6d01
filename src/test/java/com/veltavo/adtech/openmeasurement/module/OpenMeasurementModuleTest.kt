/*
 * Runs OpenMeasurementModule with a real OpenMeasurementAdapter on one ad and checks the media
 * events its OMID session records. A loopback server serves the script and logs request paths. The
 * adapter is built with a mediaEventProvider that keeps every AdSession it is given. Once the
 * module is created, the test waits for the script request and drains the main looper, then emits
 * the init, metadata and ad events through the coordinator's PublishSubject. The expected event
 * list ties the ad's duration to the "start" entry and shows a single session opened and finished
 * around one ad.
 */
package com.veltavo.adtech.openmeasurement.module

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import com.iab.omid.library.discovery2.adsession.AdSession
import com.iab.omid.library.discovery2.adsession.media.MediaEvents
import com.sun.net.httpserver.HttpServer
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.common.network.RetrofitClient
import com.veltavo.adtech.core.models.PlaybackResponse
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
import com.veltavo.adtech.openmeasurement.adapter.OpenMeasurementAdapter
import com.veltavo.adtech.openmeasurement.adapter.OpenMeasurementRepositoryImpl
import com.veltavo.adtech.openmeasurement.adapter.PlayerViewProvider
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpenMeasurementModuleTest {
    private lateinit var server: HttpServer
    /**
     * Paths requested from the server, read both by the readiness wait and by the final assertion.
     */
    private val scriptRequests = mutableListOf<String>()

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path gets the same small script, so the test does not depend on which one the
        // adapter asks for.
        server.createContext("/") { exchange ->
            synchronized(scriptRequests) { scriptRequests += exchange.requestURI.path }
            val script = "var omsdk = 1;".toByteArray()
            exchange.sendResponseHeaders(200, script.size.toLong())
            exchange.responseBody.use { it.write(script) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private val events = PublishSubject.create<BaseEvent>()
    private val coordinator = object : CoordinatorApi {
        override fun events(): Observable<BaseEvent> = events
        override fun output(): Observable<Any> = Observable.never()
        // Emits an empty timeline once, while events() carries everything the test sends.
        override fun observeTimelineInfo(): Observable<TimelineInfo> = Observable.just(TimelineInfo.empty())
    }
    /**
     * Shared by the metadata and every ad event, so all of them refer to the same playback.
     */
    private val data = CoordinatorEventData(PlaybackTransitionReason.AUTO, "p", "playback-1", StreamType.VOD, "video-1")
    /**
     * Filled by mediaEventProvider, so its size shows how many OMID sessions the adapter opened.
     */
    private val sessions = mutableListOf<AdSession>()

    /**
     * Builds a new but equal AdEventData on each call, for a 15_000 ms preroll with one
     * verification entry at offset 0.
     */
    private fun adData(): AdEventData {
        val ad = LinearAd(
            adId = "ad-1", duration = Duration(15_000), timeOffset = StreamPosition(0),
            verifications = listOf(LinearAd.Verification("vendor", "https://verify.example/v.js", "p=1")),
        )
        val adBreak = AdBreak(
            "break-1", listOf(ad), Duration(15_000), StreamPosition(0), AdBreak.BreakType.PREROLL, "pre",
            AdBreak.BreakEvents(emptyList(), emptyList())
        )
        return AdEventData(data, ad, adBreak, 0, 0, Duration(15_000))
    }

    /**
     * Runs the tasks already queued on Robolectric's paused main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun `an ad of an eligible session is measured in its own OMID session`() {
        val base = "http://127.0.0.1:${server.address.port}"
        val context = RuntimeEnvironment.getApplication()
        val adapter = OpenMeasurementAdapter(
            context,
            object : PlayerViewProvider {
                override val playerView: WeakReference<FrameLayout>? = WeakReference(FrameLayout(context))
            },
            OpenMeasurementRepositoryImpl(RetrofitClient("$base/", null)),
            useSandboxEndpoint = true,
            mediaEventProvider = { session -> sessions += session; MediaEvents.createMediaEvents(session) },
            omSdkJsUrl = "$base/omsdk-v1.js",
        )
        OpenMeasurementModule.Factory(adapter, GdprSessionFilter(Platform.ANDROID, gdpr = false)).createModule(coordinator)
        val time = StreamEventData(PlaybackTimes.DEFAULT, StreamPosition(0))
        // Waits up to 5 s for the first script request, then 100 ms more and a looper drain, so
        // the script has been handled before any ad event arrives.
        val deadline = System.currentTimeMillis() + 5_000
        while (synchronized(scriptRequests) { scriptRequests.isEmpty() } && System.currentTimeMillis() < deadline) Thread.sleep(10)
        Thread.sleep(100)
        idle()

        // GDPR is off in the filter above, so this user's session counts as eligible.
        events.onNext(LoadedInitStreamData(SessionMetadata(user = User(true, false, null, "u1"))))
        events.onNext(
            LoadedMetadata(
                data,
                VideoMetadata(
                    null, null, null, null, null, null, null, Duration(60_000), null, null, emptyList(), null, null, null,
                    StreamPosition(0), emptyList(), null
                ),
                null,
                PlaybackResponse(emptyList(), "provider-session", null, null, null, emptyList(), emptyList(), null),
            )
        )
        // The three ad events reuse one StreamEventData at position 0.
        events.onNext(AdEvent.AdStartedEvent(adData(), time))
        events.onNext(AdEvent.AdFirstQuartileEvent(adData(), time))
        events.onNext(AdEvent.AdEndedEvent(adData(), time))
        idle()

        // One script fetch in total, even though three ad events followed.
        assertEquals(listOf("/omsdk-v1.js"), scriptRequests)
        // start:15.0 matches the 15_000 ms ad duration given in seconds; sessions.single() fails
        // if more than one session was opened.
        assertEquals(
            listOf("sessionStart", "loaded:PREROLL", "start:15.0:1.0", "impression", "firstQuartile", "complete", "sessionFinish"),
            sessions.single().events,
        )
    }
}
