/*
 * Checks that GpsResponseParser turns a GPS vendor JSON response into the playback model and
 * reports failures. The first test passes one pre-roll break with two ads, a pause ad and a
 * five-entry forecast timeline, with no logger, and checks the mapped breaks, ads, companions,
 * chapters, pause ad and timeline. The second passes a response that has no vendorAttributes,
 * together with a Logger that records every event. It expects the SerializationException to reach
 * the caller after exactly one event in category "gps".
 */
package com.veltavo.adtech.gps

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.observability.Logger
import com.veltavo.adtech.core.observability.events.Event
import kotlinx.serialization.SerializationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class GpsResponseParserTest {

    /**
     * The fixture gives all times and durations in seconds, while the assertions expect
     * milliseconds. Its last timeline entry has type "unknown" and an empty event, and the
     * timeline size check expects that entry to be left out.
     */
    private val response = """
        {
          "vendorAttributes": {
            "sessionId": "gps-session-1",
            "videoView": ["https://vv.example/v{?ct,init}"],
            "breaks": [{
              "breakId": "pre-1", "position": "pre", "timeOffset": 0.0, "duration": 30.0,
              "events": {"impressions": ["https://t.example/break-imp"], "complete": ["https://t.example/break-done"]},
              "ads": [
                {"id": "ad-1", "duration": 10.0, "type": "FILLER", "events": {"impressions": ["https://t.example/imp-1"]}},
                {"id": "ad-2", "duration": 20.0, "clickThrough": "https://advertiser.example",
                 "companions": [{"apiFramework": "innovid", "staticResources": [{"creativeType": "text/html", "url": "https://innovid.example/c"}]}]}
              ]
            }],
            "nonLinearAds": [{"creativeId": "pause-1", "staticResources": [{"creativeType": "image/png", "url": "https://cdn.example/p.png"}],
                              "events": {"impressions": ["https://t.example/p-imp"], "completes": ["https://t.example/p-done"]}}]
          },
          "forecastTimeline": [
            {"type": "adBreak", "event": {"action": "start", "adBreakIndex": 0, "adsTotalInBreak": 2}, "time": {"streamPosition": 0.0, "contentPosition": 0.0}, "triggerTime": 0.0},
            {"type": "ad", "event": {"action": "midpoint", "adBreakIndex": 0, "adIndexInBreak": 1}, "time": {"streamPosition": 20.0, "contentPosition": 0.0}, "triggerTime": 20.0},
            {"type": "chapter", "event": {"action": "start", "position": 0}, "time": {"streamPosition": 30.0, "contentPosition": 0.0}, "triggerTime": 30.0},
            {"type": "chapter", "event": {"action": "complete", "position": 0}, "time": {"streamPosition": 630.0, "contentPosition": 600.0}, "triggerTime": 630.0},
            {"type": "unknown", "event": {}, "time": {"streamPosition": 1.0, "contentPosition": 1.0}, "triggerTime": 1.0}
          ]
        }
    """.trimIndent()

    @Test
    fun readsBreaksAdsChaptersThePauseAdAndTheTimeline() {
        val playback = GpsResponseParser.parseResponse(response, null)

        assertEquals("gps-session-1", playback.sessionId)
        assertEquals(listOf("https://vv.example/v{?ct,init}"), playback.videoView)
        val adBreak = playback.adBreaks.single()
        assertEquals(AdBreak.BreakType.PREROLL, adBreak.type)
        // Each ad's offset is its break's offset plus the durations of the ads before it. ad-1
        // starts at 0, and ad-2 starts at 0 + 10.0 s = 10_000 ms.
        assertEquals(listOf(StreamPosition(0), StreamPosition(10_000)), adBreak.linearAds.map { it.timeOffset })
        assertEquals(LinearAd.AdType.FILLER, adBreak.linearAds[0].type)
        // ad-2's companion has apiFramework "innovid", so it becomes an Innovid companion that
        // carries the URL of its static resource.
        assertEquals(LinearAd.AdCompanion.Innovid("https://innovid.example/c"), adBreak.linearAds[1].adCompanion)
        // The chapter's start and complete entries become one Chapter: it starts at stream time 30
        // s, after the 30 s pre-roll, and runs for 630 s - 30 s = 600_000 ms.
        assertEquals(listOf(Chapter(StreamPosition(30_000), Duration(600_000))), playback.chapters)
        // The pause ad comes from the first nonLinearAds entry, and its creative is the URL of its
        // static resource.
        assertEquals("https://cdn.example/p.png", playback.pauseAd?.creative)
        assertEquals(listOf("https://t.example/p-imp"), playback.pauseAd?.events?.impressions)

        // The fixture has five entries, but only four are expected, because the entry of type
        // "unknown" is dropped.
        assertEquals(4, playback.forecastTimeline.size)
        // Index 1 is the midpoint entry. Its adBreakIndex 0 and adIndexInBreak 1 resolve to the
        // second ad of the first break, which is ad-2.
        val adEntry = playback.forecastTimeline[1] as TimelineEntry.AdEntry
        assertEquals(TimelineEntry.AdEntry.AdEventType.MIDPOINT, adEntry.action)
        assertEquals("ad-2", adEntry.ad.adId)
    }

    @Test
    fun aMalformedResponseIsReportedToTelemetryAndRethrown() {
        val logged = mutableListOf<Event>()
        val logger = object : Logger {
            override fun log(event: Event) {
                logged += event
            }
        }

        // The body has only a forecastTimeline, so parsing fails. The exception is thrown to the
        // caller rather than absorbed.
        assertThrows(SerializationException::class.java) { GpsResponseParser.parseResponse("""{"forecastTimeline": []}""", logger) }
        // Exactly one event is logged before the rethrow, and its category is "gps".
        assertEquals(listOf("gps"), logged.map { it.category })
    }
}
