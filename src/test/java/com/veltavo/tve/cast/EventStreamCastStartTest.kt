package com.veltavo.tve.cast

import android.os.Build
import android.os.SystemClock
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import com.veltavo.tve.ads.ClockedAudioTrack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Casting an episode from the app's start: the event-stream-to-Cast plugin's config rides in the load's custom data. */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class EventStreamCastStartTest {

    @get:Rule
    val app = StartedApp()

    @After
    fun releaseCast() = CastDependencies.release()

    @Test
    fun aCastEpisodeCarriesTheEventStreamConfigInItsLoad() {
        val home = app.launch()
        // The receiver stand-in replaces the cast SDK (a real CastContext can't be built on this host).
        val receiver = CastReceiverStandIn().apply { startCastDependencies(RuntimeEnvironment.getApplication()) }
        val show = app.tap(home, "The Sea")!!
        app.waitFor { app.visibleTexts(show).takeIf { "Coral Reefs" in it } }
        app.tap(show, "Coral Reefs")!!
        assertNotNull(app.waitFor { receiver.sessionListener })
        receiver.startSession()
        val load = app.waitFor { receiver.loads.firstOrNull() }!!

        assertEquals("VID-1", load.mediaInfo!!.contentId)
        // The plugin maps the app's plugin parameters: the device's id, type, OS and product; this host
        // has no advertising id (no Play services), so it is empty.
        val config = load.mediaInfo!!.customData!!.getJSONObject("eventStreamConfig")
        assertEquals(listOf("device-1", "mobile", "android", Build.PRODUCT.lowercase(), ""),
            listOf("deviceId", "deviceType", "osName", "product", "advertisingId").map(config::getString))
    }

    /** In time, so that the cast starts while Coral Reefs plays locally. */
    @Test
    @Config(shadows = [ClockedAudioTrack::class])
    fun aCastEpisodeStopsLocalPlaybackAndLoadsOnce() {
        val receiver = CastReceiverStandIn().apply { startCastDependencies(RuntimeEnvironment.getApplication()) }
        val page = app.openEpisode("Coral Reefs")
        val player = KoinHolder.getOrStart(page).get<ExoPlayerController>()
        app.waitFor { receiver.sessionListener?.takeIf { player.exoPlayer?.isPlaying == true } }
        receiver.startSession()
        assertEquals("VID-1", app.waitFor { receiver.loads.firstOrNull() }!!.mediaInfo!!.contentId)
        // The receiver plays the video: the local player doesn't, and past the local stream's end (4 s) and the
        // autoplay's second after it, the receiver has had that one load.
        assertFalse(player.exoPlayer!!.isPlaying)
        val time = SystemClock.uptimeMillis()
        app.waitFor { Unit.takeIf { SystemClock.uptimeMillis() - time > 6000 } }
        assertEquals(listOf("VID-1"), receiver.loads.map { it.mediaInfo!!.contentId })
    }
}
