package com.veltavo.tve.player

import android.view.View
import androidx.core.view.allViews
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonParser
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import com.veltavo.tve.ads.ClockedAudioTrack
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The playlist's next item from the app's start, on a copy of the stand-in data whose Sea Turtles (Coral Reefs' next
 * episode) streams 30 s (Coral Reefs' stream is 4 s); the streams play in time.
 */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class, shadows = [ClockedAudioTrack::class])
class NextItemStartTest {

    @get:Rule
    val app = StartedApp(StartedApp.dataWith {
        StartedApp.resource(this, "VID-9").getAsJsonObject("attributes")
            .add("stream", JsonParser.parseString("""{"seconds": 30, "audioLanguages": ["en"]}"""))
    })

    @Test
    fun aDragOfTheTimeBarRightAfterTheNextItemStartsLandsByThatItemsDuration() {
        val page = app.openEpisode("Coral Reefs")
        val koin = KoinHolder.getOrStart(page)
        val controller = koin.get<ExoPlayerController>()
        // After Coral Reefs' end the playlist plays Sea Turtles; the user drags the bar as soon as it plays.
        val next = app.waitFor {
            controller.exoPlayer?.takeIf { it.isPlaying && koin.get<DiscoveryVideoPlayer>().currentItem.mediaId == "VID-9" }
        }!!
        // On a loaded machine its buffering can outlast the controls (they hide 5 s after they showed): the user then
        // taps the player to show them.
        if (!page.findViewById<View>(R.id.timeBar).isShown) {
            page.window.decorView.allViews.filterIsInstance<PlayerView>().first().performClick()
        }
        app.dragTimeBar(page, 0.75f)
        // Three quarters of Sea Turtles' 30 s (the bar's ends are inset by its scrubber), not of Coral Reefs' 4 s.
        val landed = app.waitFor { next.currentPosition.takeIf { it >= 2_000 } }!!
        assertTrue("$landed", landed in 19_000..26_000)
    }
}
