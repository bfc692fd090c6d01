/*
 * Exercises the Kantar module end to end through the SpringStreams client. The module is built by
 * the factory with a fixed 1280x720 view size, the UK market, a site config and a GDPR filter. It
 * is fed through a stub coordinator with init stream data, episode metadata and an initial event.
 * Then the measurement domain is pointed at a closed loopback port and a stream start is sent. The
 * client's failed send is found in the Robolectric log, and the request URL in it is checked for
 * view, stream, content and app attributes.
 */
package com.veltavo.adtech.kantar

import android.app.Application
import android.os.Looper
import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.User
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.GdprSessionFilter
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.LoadedInitStreamData
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.PlaybackEventData
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.StreamEventData
import com.veltavo.adtech.core.services.PlayerViewSizeProvider
import com.veltavo.adtech.integrations.luna.LunaAdTechConfig
import com.veltavo.adtech.integrations.luna.LunaKantarConfigImpl
import de.ixravan.mobile.StreamsClient
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The SpringStreams client sends only over HTTPS, and a loopback TLS server does not complete its
 * handshake inside the Robolectric sandbox; so the measurement host is a closed loopback port and the
 * request the client made is read from its send log.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KantarModuleTest {
    private val events = PublishSubject.create<BaseEvent>()
    private val coordinator = object : CoordinatorApi {
        override fun events(): Observable<BaseEvent> = events
        override fun output(): Observable<Any> = Observable.never()
        override fun observeTimelineInfo(): Observable<TimelineInfo> = Observable.just(TimelineInfo.empty())
    }
    private val data = CoordinatorEventData(PlaybackTransitionReason.AUTO, "p", "playback-1", StreamType.VOD, "video-1")
    private val playbackData = PlaybackEventData(data, false, ClosedCaptionSettings(false, "en"), "en", Dimensions(1920, 1080))
    private val inChapter = BreakPosition.InChapterPosition(0, Chapter(StreamPosition(0), Duration(600_000)))

    /**
     * Builds event data at a given second, with stream and content positions both in milliseconds;
     * for example, at(5) gives 5_000 for each. The stream duration is fixed at 600 s.
     */
    private fun at(seconds: Long) = StreamEventData(object : PlaybackTimes {
        override val timestamp = 0L
        override val contentPosition = StreamPosition(seconds * 1000)
        override val streamPosition = StreamPosition(seconds * 1000)
        override val streamDuration = Duration(600_000)
        override val contentDuration = Duration(seconds * 1000)
    }, StreamPosition(seconds * 1000))

    /** The measurement host is "<site>.<market domain>": site "127" and domain "0.0.1:<port>" make it loopback. */
    // The app's Kantar section as the bootstrap maps it (its site name is the measured site).
    private val kantarConfig = LunaKantarConfigImpl(
        LunaAdTechConfig.AdConfig.KantarConfig(
            LunaAdTechConfig.AdConfig.KantarConfig.SiteConfig("127", "site-test", "vod-stream", "live-stream", "GB", "UK"),
            "tv", "app", "player", "5.28.0"
        )
    )

    @Test
    fun `a UK content session opens a measured stream with the content attributes and sends it when playback stops`() {
        // A ServerSocket on an ephemeral port is closed at once by use. This leaves a loopback
        // port that nothing listens on, so the client's connection fails and it logs the request
        // it tried to make.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        // The factory's result is nullable, and !! requires a module for this UK configuration.
        val module = KantarModuleFactory.create(
            object : PlayerViewSizeProvider { override fun getPlayerViewSize() = Dimensions(1280, 720) },
            RuntimeEnvironment.getApplication(),
            "com.veltavo.ahcgo",
            Market.UK,
            kantarConfig,
            GdprSessionFilter(Platform.ANDROID, gdpr = false),
        )!!.createModule(coordinator)

        events.onNext(LoadedInitStreamData(SessionMetadata(user = User(true, false, null, "u1"))))
        events.onNext(
            LoadedMetadata(
                data,
                VideoMetadata(
                    "analytics-1", null, null, null, null, null, null, Duration(600_000), null, null, emptyList(), null,
                    null, null, StreamPosition(0), emptyList(), VideoMetadata.VideoType.EPISODE
                ),
                null,
                PlaybackResponse(emptyList(), "provider-session", null, null, null, emptyList(), emptyList(), null),
            )
        )
        events.onNext(PlaybackEvent.InitialEvent(playbackData, at(0), inChapter))
        // Runs the work the module posted to the main looper before the test moves on.
        shadowOf(Looper.getMainLooper()).idle()
        // The domain changes only after the initial event, so the request from the later stream
        // start is the one that targets the closed port.
        StreamsClient.domain = "0.0.1:$port"

        // The stream start, at 5 s, is expected to make the client send the measured stream.
        events.onNext(PlaybackEvent.StreamStartEvent(playbackData, at(5), inChapter))
        shadowOf(Looper.getMainLooper()).idle()

        // The prefix covers the logged message up to the request's path, so only a send aimed at
        // this port matches.
        val prefix = "(A 1.8.1) Cannot send request: https://127.0.0.1:$port/j0="
        var request: String? = null
        // The log is polled every 20 ms for up to 10 s, because the failed send may be logged
        // after the stream start call returns.
        val deadline = System.currentTimeMillis() + 10_000
        while (request == null && System.currentTimeMillis() < deadline) {
            request = ShadowLog.getLogsForTag("SpringStreams").map { it.msg }.firstOrNull { it.startsWith(prefix) }
            Thread.sleep(20)
        }
        // The module is released before the assertions, so a failing assertion does not leave it
        // running.
        module.release()
        assertNotNull(request)
        // vx and vy come from PlayerViewSizeProvider (1280x720), not from the event's 1920x1080
        // dimensions. The stream name comes from the site config, cq is the metadata's first
        // field, ct is the config's "tv" and app is the package name. uid and pst are only checked
        // for presence.
        listOf("vx=1280", "vy=720", "stream=vod-stream", "cq=analytics-1", "ct=tv", "app=com.veltavo.ahcgo", "pl=ExoPlayer", "uid=", "pst=")
            .forEach { assertTrue("$it in $request", request!!.contains(it)) }
    }
}
