package com.veltavo.tve.ads

import com.google.android.exoplayer2.Player
import com.google.gson.JsonParser
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** "Kelp Forests" played from the app's start on a copy of the data whose pre-roll holds two ads (2 s each). */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class, shadows = [ClockedAudioTrack::class])
class AdEventsStartTest {

    @get:Rule
    val app = StartedApp(StartedApp.dataWith {
        getAsJsonArray("resources").map { it.asJsonObject }.single { it.get("type").asString == "ssaiInfo" }.getAsJsonObject("attributes").run {
            addProperty("streamSeconds", 12)
            val breaks = getAsJsonObject("vendorAttributes").getAsJsonArray("breaks")
            breaks[0].asJsonObject.run {
                addProperty("duration", 4)
                val second = JsonParser.parseString(getAsJsonArray("ads")[0].toString().replace("pre/", "pre2/").replace("-PRE", "-PRE2")).asJsonObject
                getAsJsonArray("ads").add(second)
            }
            breaks[1].asJsonObject.addProperty("timeOffset", 7)
        }
    })

    private fun play(): ExoPlayerController {
        val show = app.tap(app.launch(), "The Sea")!!
        app.waitFor { app.visibleTexts(show).takeIf { "Kelp Forests" in it } }
        val player = KoinHolder.getOrStart(app.tap(show, "Kelp Forests")!!).get<ExoPlayerController>()
        assertNotNull(app.waitFor { player.exoPlayer?.takeIf { it.playbackState == Player.STATE_ENDED } })
        return player
    }

    private fun beacons() = app.server.receivedRequests.filter { "/beacons/" in it && "videoview" !in it }.map { it.substringAfter("/beacons/") }

    @Test
    fun eachAdOfATwoAdPreRollSendsAllItsBeaconsInOrder() {
        play()
        val quartiles = listOf("impression", "firstQuartile", "midpoint", "thirdQuartile", "complete")
        assertEquals(listOf("pre", "pre2", "mid").flatMap { ad -> quartiles.map { "$ad/$it" } }, beacons())
    }
}
