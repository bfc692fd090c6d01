package com.veltavo.tve.measurement

import com.google.android.exoplayer2.Player
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import com.veltavo.tve.ads.ClockedAudioTrack
import org.junit.Assert.assertEquals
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
        val show = app.tap(app.launch(), "The Sea")!!
        app.waitFor { app.visibleTexts(show).takeIf { "Kelp Forests" in it } }
        val page = app.tap(show, "Kelp Forests")!!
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
    fun aConsentThatForbidsMeasurementStopsIt() {
        play(consent = 0)
        assertEquals(emptyList<String>(), app.server.receivedMeasurements)
    }

    private fun List<String>.distinctConsecutive() = filterIndexed { i, it -> i == 0 || it != this[i - 1] }
}
