/*
 * Checks that the video view module fires its templated beacon at content-time milestones, using a
 * local HTTP server that records every request path. A LoadedMetadata event supplies the beacon
 * template in the playback response. An initial event and a run of player time events at chosen
 * content positions then drive the module. The test polls the recorded paths for up to five
 * seconds and compares them as a set.
 */
package com.veltavo.adtech.freewheel.videoview

import com.sun.net.httpserver.HttpServer
import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.network.NetworkConfig
import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.PlaybackEventData
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.StreamEventData
import com.veltavo.adtech.ssaibeaconing.SsaiBeaconingConfig
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class VideoViewModuleTest {
    private lateinit var server: HttpServer
    private val received = mutableListOf<String>()
    private lateinit var base: String

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The handler runs on the server's thread while the test reads the list, so both sides
        // lock on received.
        server.createContext("/") { exchange ->
            synchronized(received) { received += exchange.requestURI.toString() }
            // Status 200 with length -1 sends no response body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServer() = server.stop(0)

    private val events = PublishSubject.create<BaseEvent>()
    private val coordinator = object : CoordinatorApi {
        override fun events(): Observable<BaseEvent> = events
        override fun output(): Observable<Any> = Observable.never()
        override fun observeTimelineInfo(): Observable<TimelineInfo> = Observable.just(TimelineInfo.empty())
    }
    private val data = CoordinatorEventData(PlaybackTransitionReason.AUTO, "p", "playback-1", StreamType.VOD, "video-1")
    private val playbackData =
        PlaybackEventData(data, false, ClosedCaptionSettings(false, "en"), "en", Dimensions(1920, 1080))
    /**
     * One chapter covers the whole 600 s stream, so every time event reports a position inside
     * content.
     */
    private val inChapter = BreakPosition.InChapterPosition(0, Chapter(StreamPosition(0), Duration(600_000)))

    /**
     * Builds times for a given second in milliseconds: content and stream position both equal that
     * second, and content duration equals the watched time, so at(5) gives 5000 ms for each.
     */
    private fun at(seconds: Long) = StreamEventData(object : PlaybackTimes {
        override val timestamp = 0L
        override val contentPosition = StreamPosition(seconds * 1000)
        override val streamPosition = StreamPosition(seconds * 1000)
        override val streamDuration = Duration(600_000)
        override val contentDuration = Duration(seconds * 1000)
    }, StreamPosition(seconds * 1000))

    @Test
    fun videoViewBeaconsAreSentAtTheWatchedContentMilestones() {
        val module = createVideoViewModule(
            SsaiBeaconingConfig(enableClientSideBeaconingForVod = true, enableClientSideBeaconingForLive = false),
            NetworkConfigHolder(object : NetworkConfig {
                override val baseUrl = base
                override val userAgent: String? = null
            })
        ).createModule(coordinator)
        module.observe().test()

        // The playback response carries the template "$base/vv{?ct,init}", whose {?ct,init} part
        // expands into a query with ct and init, e.g. /vv?ct=5&init=0.
        events.onNext(
            LoadedMetadata(
                data,
                VideoMetadata(
                    null, null, null, null, null, null, null, Duration(600_000), null, null, emptyList(), null, null,
                    null, StreamPosition(0), emptyList(), null
                ),
                null,
                PlaybackResponse(emptyList(), "s", null, listOf("$base/vv{?ct,init}"), null, emptyList(), emptyList(), null),
            )
        )
        events.onNext(PlaybackEvent.InitialEvent(playbackData, at(0), inChapter))
        // Times of 0, 3, 5, 7 and 10 s are reported; the expected requests show beacons only at 0,
        // 5 and 10 s, so 3 and 7 s fall between milestones and send nothing.
        listOf(0L, 3L, 5L, 7L, 10L).forEach { events.onNext(PlaybackEvent.PlayerTimeEvent(playbackData, at(it), inChapter)) }

        val deadline = System.currentTimeMillis() + 5_000
        while (synchronized(received) { received.size } < 3 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        // The first beacon at 0 s carries init=1 and later ones init=0; comparing as a set ignores
        // the order in which the server saw them.
        assertEquals(setOf("/vv?ct=0&init=1", "/vv?ct=5&init=0", "/vv?ct=10&init=0"), synchronized(received) { received.toSet() })
    }
}
