/*
 * Drives the analytics module through a hand-fed coordinator event stream and checks the ordered
 * output events it emits. module() wires in a fixed config, a no-op adapter, the default
 * SessionFilter and a fixed 1280x720 player view size. It subscribes a test observer at once, so
 * every output from the first pushed event on is recorded. Each test pushes a session, then loaded
 * metadata, then ad events, and the two tests differ only in whether the session's user is age
 * restricted.
 */
package com.veltavo.adtech.comscore

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.comscore.bootstrap.SessionFilter
import com.veltavo.adtech.comscore.module.ComscoreAdapter
import com.veltavo.adtech.comscore.module.ComscoreModule
import com.veltavo.adtech.comscore.module.ComscoreOutputEvent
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
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.AdEventData
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.LoadedInitStreamData
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.StreamEventData
import com.veltavo.adtech.core.services.PlayerViewSizeProvider
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test

class ComscoreModuleTest {

    /**
     * A PublishSubject does not replay, so each test builds the module before pushing any event.
     */
    private val events = PublishSubject.create<BaseEvent>()
    private val coordinator = object : CoordinatorApi {
        override fun events(): Observable<BaseEvent> = events
        // The other modules' output never emits here, so only the events pushed by the test reach
        // the module.
        override fun output(): Observable<Any> = Observable.never()
        override fun observeTimelineInfo(): Observable<TimelineInfo> = Observable.just(TimelineInfo.empty())
    }
    private val data = CoordinatorEventData(PlaybackTransitionReason.AUTO, "p", "playback-1", StreamType.VOD, "video-1")
    private val config = ComscoreMetadata(
        "5.28.0", 12, false, Platform.ANDROID, "player", null, "pub-1", "Publisher", "site", "sub", "vsite", null, Market.SE
    )

    private fun module() = ComscoreModule(
        config, coordinator,
        object : ComscoreAdapter { override fun release() = Unit },
        SessionFilter(),
        object : PlayerViewSizeProvider { override fun getPlayerViewSize() = Dimensions(1280, 720) },
    ).observe().test()

    /**
     * Only the user's age-restriction flag varies; the session filter decides from it whether
     * analytics may run at all.
     */
    private fun session(ageRestricted: Boolean) =
        LoadedInitStreamData(SessionMetadata(user = User(true, ageRestricted, null, "u1")))

    private val metadata = LoadedMetadata(
        data,
        VideoMetadata(
            "analytics-1", null, null, null, null, null, null, Duration(60_000), null, null, emptyList(), null, null, null,
            StreamPosition(0), emptyList(), VideoMetadata.VideoType.EPISODE
        ),
        null,
        PlaybackResponse(emptyList(), "provider-session", null, null, null, emptyList(), emptyList(), null),
    )

    /**
     * Builds a single 15-second preroll break holding one ad, so the start and end events refer to
     * the same ad and break.
     */
    private fun adEvent(started: Boolean): AdEvent {
        val ad = LinearAd(adId = "ad-1", duration = Duration(15_000), timeOffset = StreamPosition(0))
        val adBreak = AdBreak(
            "break-1", listOf(ad), Duration(15_000), StreamPosition(0), AdBreak.BreakType.PREROLL, "pre",
            AdBreak.BreakEvents(emptyList(), emptyList())
        )
        val adData = AdEventData(data, ad, adBreak, 0, 0, Duration(15_000))
        val time = StreamEventData(PlaybackTimes.DEFAULT, StreamPosition(0))
        return if (started) AdEvent.AdStartedEvent(adData, time) else AdEvent.AdEndedEvent(adData, time)
    }

    @Test
    fun `an eligible session starts analytics, opens a playback session and measures each ad as its own media`() {
        val output = module()
        events.onNext(session(ageRestricted = false))
        events.onNext(metadata)
        events.onNext(adEvent(started = true))
        events.onNext(adEvent(started = false))

        // Expected order: analytics start for the eligible session, then a playback session opened
        // on metadata (matched through its toString form), then a media change to the ad on ad
        // start, and an end event on ad end as the last output.
        val values = output.values()
        assertEquals(ComscoreOutputEvent.StartAnalytics, values[0])
        assertEquals("createPlaybackSession()", values[1].toString())
        assert(values[2] is ComscoreOutputEvent.MediaChangeEvent.AdMediaChange)
        assertEquals(ComscoreOutputEvent.ComscorePlayerEvent.EndEvent, values.last())
    }

    @Test
    fun `an age-restricted session only releases analytics`() {
        val output = module()
        events.onNext(session(ageRestricted = true))
        events.onNext(metadata)
        events.onNext(adEvent(started = true))

        // An age-restricted session yields the release event as the only output; the metadata and
        // ad start that follow produce nothing.
        assertEquals(listOf<ComscoreOutputEvent>(ComscoreOutputEvent.ReleaseAnalytics), output.values())
    }
}
