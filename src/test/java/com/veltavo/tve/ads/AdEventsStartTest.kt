package com.veltavo.tve.ads

import com.branelio.blsdk.BLCore.a as BLCore
import com.google.android.exoplayer2.Player
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * "Kelp Forests" played from the app's start on a copy of the data whose pre-roll holds two ads (2 s each, the
 * break 0-4 s, the mid-roll 7-9 s, the stream 12 s), whose mid-roll ad is an interactive BrightLine ad (its
 * companion), and whose config turns BrightLine on.
 */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class, shadows = [ClockedAudioTrack::class])
class AdEventsStartTest {

    @get:Rule
    val app = StartedApp(StartedApp.dataWith {
        StartedApp.resource(this, "CFG-1").getAsJsonObject("attributes").getAsJsonObject("config").getAsJsonObject("features")
            .add("branelio", JsonObject())
        getAsJsonArray("resources").map { it.asJsonObject }.single { it.get("type").asString == "ssaiInfo" }.getAsJsonObject("attributes").run {
            addProperty("streamSeconds", 12)
            val breaks = getAsJsonObject("vendorAttributes").getAsJsonArray("breaks")
            breaks[0].asJsonObject.run {
                addProperty("duration", 4)
                val second = JsonParser.parseString(getAsJsonArray("ads")[0].toString().replace("pre/", "pre2/").replace("-PRE", "-PRE2")).asJsonObject
                getAsJsonArray("ads").add(second)
            }
            breaks[1].asJsonObject.run {
                addProperty("timeOffset", 7)
                getAsJsonArray("ads")[0].asJsonObject.add("companions",
                    JsonParser.parseString("""[ { "apiFramework": "branelio", "iframeResources": ["{sonic}/ads/branelio/CR-MID"] } ]"""))
            }
        }
    })

    /** Opens "Kelp Forests" and plays it to its end; [during] sees the player at each step. */
    private fun play(during: (DiscoveryVideoPlayer, Long) -> Unit = { _, _ -> }) {
        val koin = KoinHolder.getOrStart(app.openEpisode("Kelp Forests"))
        val player = koin.get<ExoPlayerController>()
        val videoPlayer = koin.get<DiscoveryVideoPlayer>()
        assertNotNull(app.waitFor {
            player.exoPlayer?.also { during(videoPlayer, it.currentPosition) }?.takeIf { it.playbackState == Player.STATE_ENDED }
        })
    }

    private fun beacons() = app.server.receivedRequests.filter { "/beacons/" in it && "videoview" !in it }.map { it.substringAfter("/beacons/") }

    @Test
    fun eachAdOfATwoAdPreRollSendsAllItsBeaconsInOrder() {
        play()
        val quartiles = listOf("impression", "firstQuartile", "midpoint", "thirdQuartile", "complete")
        val sent = beacons()
        // The ads come in order, each with all its beacons in order; the first ad's complete and the second's
        // impression fall due at the same moment and go out in parallel, so they may arrive either way round.
        val ads = listOf("pre", "pre2", "mid")
        assertEquals(sent.toString(), ads, sent.map { it.substringBefore('/') }.distinct())
        ads.forEach { ad -> assertEquals(quartiles.map { "$ad/$it" }, sent.filter { it.startsWith("$ad/") }) }
        assertEquals(sent.toString(), ads.size * quartiles.size, sent.size)
    }

    @Test
    fun thePlayerPlaysAnAdFromEachRollStartToItsRollEnd() {
        // The player's own reading of the roll start/end signals: it is playing an ad between them.
        val inAd = mutableListOf<Long>()
        val inContent = mutableListOf<Long>()
        play { player, position -> (if (player.isPlayingAd()) inAd else inContent) += position }
        assertTrue(inAd.toString(), inAd.all { it < 4300 || it in 6900..9300 })
        assertTrue(inAd.toString(), inAd.any { it < 4000 } && inAd.any { it in 7000..9000 })
        assertTrue(inContent.toString(), inContent.none { it in 200..3800 || it in 7200..8800 })
    }

    @Test
    fun anInteractiveAdIsHandedToBrightLine() {
        play()
        // BrightLine's config came from the URL the app's settings name; the mid-roll's creative was loaded.
        assertTrue("GET /api/v2/config/1024" in app.server.receivedRequests)
        assertEquals(listOf("""{"url":"branelio","adInfo":{"creativeId":"${app.server.baseUrl}ads/branelio/CR-MID"}}"""),
            BLCore.sharedManager().actions)
    }

    @Test
    fun theEventStreamReportsEachAdBreakAndAdToTheAppsEvents() {
        play()
        // A second after the end the next episode starts (autoplay); then the app goes to the background.
        app.waitFor { app.server.receivedRequests.takeIf { requests -> "GET /streams/videos/VID-5/manifest.mpd" in requests } }
        app.background()
        fun JsonObject.name() = get("type").asString + " " + getAsJsonObject("payload")?.get("actionType")?.asString
        val events = app.waitFor { app.server.receivedEvents.map { it.name() }.takeIf { "PLAYBACK STREAM_COMPLETE" in it } }!!
        // Each break's start, its ads' start, progress and complete, its complete (the pre-roll, then the mid-roll).
        val ads = events.filter { it.startsWith("AD") }
        assertTrue(ads.toString(), "AD PROGRESS" in ads)
        assertEquals(listOf("AD_BREAK START", "AD START", "AD COMPLETE", "AD START", "AD COMPLETE", "AD_BREAK COMPLETE",
            "AD_BREAK START", "AD START", "AD COMPLETE", "AD_BREAK COMPLETE"), ads.filter { it != "AD PROGRESS" })
    }
}
