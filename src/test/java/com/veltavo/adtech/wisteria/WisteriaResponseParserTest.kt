/*
 * Feeds WisteriaResponseParser.parse one JSON document holding vendor attributes and a forecast
 * timeline, with null as the second argument, and checks the playback model it returns. The
 * document covers a session id, interstitial and ping URLs, one midroll break whose single ad
 * carries tracking events, ad-source parameters and an ad verification extension, a pause-ad
 * creative, and one timeline entry that points at break index 0.
 */
package com.veltavo.adtech.wisteria

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.UrlSource
import com.veltavo.adtech.common.UrlTemplate
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import org.junit.Assert.assertEquals
import org.junit.Test

class WisteriaResponseParserTest {

    @Test
    fun readsBreaksVerificationsThePauseAdAndThePingTemplate() {
        val playback = WisteriaResponseParser.parse(
            """
            {
              "vendorAttributes": {
                "sessionId": "w-1",
                "interstitialURL": "https://interstitial.example/i",
                "pingUrl": "https://ping.example/p{?pt}",
                "breaks": [{
                  "breakId": "mid-1", "position": "midroll", "timeOffset": 120.0, "duration": 15.0,
                  "ads": [{"adId": "a1", "creative": "urn:a1", "duration": 15.0,
                           "fwParameters": {"adId": "fw-a1", "campaignId": "c9"},
                           "events": {"impressions": ["https://t.example/i"], "clickThroughs": ["https://advertiser.example"]},
                           "extensions": [{"wrapperAdVerifications": [{"adVerifications": [{"vendor": "omid-vendor",
                             "verifications": [{"javascriptResource": "https://om.example/v.js"}, {"verificationParameters": "k=v"}]}]}]}]}]
                }],
                "nonLinearAds": [{"creative": "https://cdn.example/pause.jpg", "events": {"impressions": ["https://t.example/p"]}}]
              },
              "forecastTimeline": [
                {"type": "adBreak", "event": {"action": "start", "adBreakIndex": 0, "adsTotalInBreak": 1}, "time": {"streamPosition": 120.0, "contentPosition": 120.0}, "triggerTime": 120.0}
              ]
            }
            """.trimIndent(),
            null
        )

        assertEquals("w-1", playback.sessionId)
        assertEquals(UrlSource("https://interstitial.example/i"), playback.interstitialURL)
        assertEquals(UrlTemplate("https://ping.example/p{?pt}"), playback.pingUrlTemplate)
        val adBreak = playback.adBreaks.single()
        assertEquals(AdBreak.BreakType.MIDROLL, adBreak.type)
        // The timeOffset of 120.0 in the JSON comes out as StreamPosition(120_000).
        assertEquals(StreamPosition(120_000), adBreak.timeOffset)
        val ad = adBreak.linearAds.single()
        // The click-through URL is read from the ad's events.clickThroughs.
        assertEquals("https://advertiser.example", ad.clickThroughUrl)
        // campaignId comes from the ad's fwParameters.
        assertEquals("c9", ad.adSourceMetadata?.campaignId)
        // The vendor's two verification objects, one with the script resource and one with the
        // parameters, merge into a single Verification.
        assertEquals(listOf(LinearAd.Verification("omid-vendor", "https://om.example/v.js", "k=v")), ad.verifications)
        assertEquals("https://cdn.example/pause.jpg", playback.pauseAd?.creative)
        // adBreakIndex 0 resolves to a break equal to the one parsed from breaks.
        assertEquals(adBreak, (playback.forecastTimeline.single() as TimelineEntry.AdBreakEntry).adBreak)
    }
}
