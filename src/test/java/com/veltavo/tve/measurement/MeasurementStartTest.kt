package com.veltavo.tve.measurement

import com.google.android.exoplayer2.Player
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.iab.omid.library.discovery2.adsession.AdSession
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import com.veltavo.tve.ads.ClockedAudioTrack
import de.ixravan.mobile.RemoteNavBarItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Measurement of a played video from the app's start, in a run whose market (the config's site, Denmark) turns it on. */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class, shadows = [ClockedAudioTrack::class])
class MeasurementStartTest {

    @get:Rule
    val app = StartedApp(StartedApp.dataWith {
        addProperty("site", "dplus_dk")
        val features = StartedApp.resource(this, "CFG-1").getAsJsonObject("attributes").getAsJsonObject("config").getAsJsonObject("features")
        features.add("nielsen", JsonParser.parseString("""{ "dcr": "dcr-app-1", "sandboxEndpoint": "/nielsen/dcr", "productionEndpoint": "/nielsen/dcr", "emmPingEndpoint": "/nielsen/emm?sid={sessionId}" }"""))
        features.add("kantar", JsonParser.parseString("""{ "site": { "siteName": "veltavo", "siteNameTest": "veltavo-test", "streamTypeVod": "vod", "streamTypeLive": "live", "countryCode": "DK", "market": "DK" } }"""))
        features.add("openMeasurement", JsonObject())
    })

    /** The device holds the user's OneTrust choice for measurement (C0002) and advertising (C0004); then Kelp Forests plays to its end. */
    private fun play(consent: Int) {
        RuntimeEnvironment.getApplication().getSharedPreferences("OTT_DEFAULT_USER", 0).edit().putInt("C0002", consent).putInt("C0004", consent).commit()
        val page = app.openEpisode("Kelp Forests")
        val player = KoinHolder.getOrStart(page).get<ExoPlayerController>()
        app.waitFor { player.exoPlayer?.takeIf { it.playbackState == Player.STATE_ENDED } }
    }

    @Test
    fun nielsenReceivesTheEmmPingThenTheAdAndContentPlayheadsOfThePlayedVideo() {
        play(consent = 1)
        val sent = app.server.receivedMeasurements
        // A new Nielsen session starts with its EMM ping; then the DCR payloads of the session, to the config's endpoint.
        val session = sent.first().substringAfter("GET /nielsen/emm?sid=", "").ifEmpty { error(sent.toString()) }
        val payloads = sent.drop(1).map { it.substringAfter("POST /nielsen/dcr/dcr-app-1/$session ").ifEmpty { error(it) } }
        val types = payloads.map { JsonParser.parseString(it).asJsonObject.get("typ").asString }
        // The pre-roll, the content, the mid-roll, the content again.
        assertEquals(listOf("ad", "content", "ad", "content"), types.distinctConsecutive())
    }

    @Test
    fun kantarMeasuresTheAdAndContentStreamsOfThePlayedVideo() {
        play(consent = 1)
        // Kantar's host is not reached from here: the SDK stand-in keeps what each measured stream sent (on each stop).
        val sent = RemoteNavBarItem.sent.toList()
        // Each stream sent its play intervals, with its attributes: the pre-roll's (an ad's), the content's (the show,
        // season and episode), the mid-roll's, the content's again.
        assertTrue(sent.toString(), sent.all { (it["pst"] as List<*>).isNotEmpty() })
        val ad = "vod/NULL/ad/NULL/NULL"
        val content = "vod/NULL/The Sea/1/4"
        assertEquals(listOf(ad, content, ad, content), sent.map { (it["stream"] as String).split("/").take(5).joinToString("/") }.distinctConsecutive())
    }

    @Test
    fun openMeasurementRecordsTheSessionOfTheAdWithAVerification() {
        play(consent = 1)
        // Only the mid-roll's ad has a verification in the shipped data: its ad session is the only one.
        val session = AdSession.sessions.single()
        val script = session.context.verificationScriptResources.single()
        assertEquals(listOf("veltavo-verify", "${app.server.baseUrl}om/verify.js", "ad=AD-MID"), listOf(script.vendorKey, script.resourceUrl.toString(), script.verificationParameters))
        assertEquals(listOf("sessionStart", "loaded:MIDROLL", "start:2.0:1.0", "impression", "firstQuartile", "midpoint", "thirdQuartile", "complete", "sessionFinish"), session.events)
    }

    @Test
    fun aConsentThatForbidsMeasurementStopsIt() {
        play(consent = 0)
        assertEquals(emptyList<String>(), app.server.receivedMeasurements)
        assertEquals(emptyList<Any>(), RemoteNavBarItem.sent)
        assertEquals(emptyList<Any>(), AdSession.sessions)
    }

    private fun List<String>.distinctConsecutive() = filterIndexed { i, it -> i == 0 || it != this[i - 1] }
}
