package com.veltavo.tve.player

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.luna.LunaInitializer
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiPlugin
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import com.veltavo.tve.ads.ClockedAudioTrack
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Playback from the app's start (StartedApp) on the shipped stand-in data: the user taps a show,
 * then one of its episodes.
 */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class PlaybackStartTest {

    @get:Rule
    val app = StartedApp()

    private fun openEpisode(episode: String = "Coral Reefs") = app.openEpisode(episode)

    private fun player(page: Activity) = KoinHolder.getOrStart(page).get<ExoPlayerController>()

    @Test
    fun anEpisodeOnItsShowPagePlaysItsStreamToTheEnd() {
        val page = openEpisode()
        // The episode's route is a player page, which Luna opens in its player activity.
        assertEquals("PlayerModalActivity", page.javaClass.simpleName)
        // The start built the ad-tech plugin, which holds the item until the player view hands it the item's metadata.
        assertTrue(KoinContextHandler.get().get<LunaInitializer>().videoPlugins.getPluginProvider().getFactories().any { it is SsaiPlugin.Factory<*, *> })
        val player = player(page)
        val ended = app.waitFor { player.exoPlayer?.takeIf { it.playbackState == Player.STATE_ENDED } }
        assertNotNull(ended)
        // The stand-in's 4 s stream, from the URL its playback info hands out.
        assertEquals(4000.0, ended!!.duration.toDouble(), 50.0)
        assertTrue("GET /streams/videos/VID-1/stream.wav" in app.server.receivedRequests)
    }

    @Test
    fun theContentServerReceivesTheProgressOfThePlayedVideo() {
        val player = player(openEpisode())
        app.waitFor { player.exoPlayer?.takeIf { it.playbackState == Player.STATE_ENDED } }
        // The progress plugin reports the played position (ms) of the video to sonic.
        val report = app.waitFor { app.server.receivedRequests.lastOrNull { it.contains("/playback/report/video/VID-1?") } }
        assertEquals(4000L, report!!.substringAfter("position=").toLong())
    }

    /** The stream plays in time, so that the pause comes before its end (after which the next episode plays). */
    @Test
    @Config(shadows = [ClockedAudioTrack::class])
    fun theAppsControlsPauseAndResumeTheVideo() {
        val page = openEpisode()
        val player = player(page)
        val exoPlayer = app.waitFor { player.exoPlayer?.takeIf { it.playWhenReady && app.visibleTexts(page).contains("Pause") } }!!
        app.click(page.window.decorView, "Pause")
        // Paused, and still so a second later (on the same player).
        assertNotNull(app.waitFor { player.exoPlayer?.takeIf { !it.playWhenReady } })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(player.exoPlayer === exoPlayer && !exoPlayer.playWhenReady)
        app.click(page.window.decorView, "Play")
        assertNotNull(app.waitFor { exoPlayer.takeIf { it.playWhenReady && it.playbackState == Player.STATE_ENDED } })
    }

    @Test
    fun aSignedOutUserTappingAPremiumEpisodeSeesTheNotEntitledError() {
        // Deep Trenches needs the premium package: sonic refuses its playback info (403 access.denied).
        val page = openEpisode("Deep Trenches")
        val texts = app.waitFor { app.visibleTexts(page).takeIf { "Your TV provider does not include this video." in it } }
        assertNotNull(texts)
        assertTrue(texts!!.containsAll(listOf("Video unavailable", "Error code: 10000")))
    }

    @Test
    fun theVideosPluginsAreHandedItsMetadataStatesAndItsPagesEnd() {
        val page = openEpisode()
        val player = player(page)
        app.waitFor { player.exoPlayer?.takeIf { it.playbackState == Player.STATE_ENDED } }
        // The user leaves the player page: the Mux plugin the player view built ends the video's
        // view and posts its beacons (the rest of them), stamped with the video it was handed.
        app.back(page)
        val events = app.waitFor { app.server.receivedMuxBeacons.takeIf { it.isNotEmpty() } }
            ?.flatMap { it.getAsJsonArray("events").map { e -> e.asJsonObject } }
        // The item's metadata (title, show) and the player's states (playing) reached the plugin.
        assertTrue(events!!.all { it.get("video_title")?.asString == "Coral Reefs" && it.get("video_series")?.asString == "The Sea" })
        assertTrue(events.any { it.get("event")?.asString == "playing" })
    }

    /** In time, so that the user leaves while Coral Reefs plays, before its end. */
    @Test
    @Config(shadows = [ClockedAudioTrack::class])
    fun backFromAPlayingEpisodeStopsItAndNothingFollows() {
        val page = openEpisode()
        val player = player(page)
        val exoPlayer = app.waitFor { player.exoPlayer?.takeIf { it.isPlaying } }!!
        app.back(page)
        // The player is released with its page.
        assertTrue(player.exoPlayer == null && !exoPlayer.isPlaying)
        // Past the end of the 4 s stream and the autoplay's second after it, nothing is asked for it or a next episode.
        val left = app.server.receivedRequests.size
        val time = SystemClock.uptimeMillis()
        app.waitFor { Unit.takeIf { SystemClock.uptimeMillis() - time > 6000 } }
        val after = app.server.receivedRequests.drop(left)
        assertTrue(after.toString(), after.none { "/streams/" in it || "VID-9" in it })
    }

    @Test
    fun aSecondEpisodeOpenedAfterTheFirstPlaysAndReportsItsProgress() {
        val show = app.tap(app.launch(), "The Sea")!!
        app.waitFor { app.visibleTexts(show).takeIf { "Coral Reefs" in it } }
        val first = app.tap(show, "Coral Reefs")!!
        app.waitFor { app.server.receivedRequests.takeIf { "GET /streams/videos/VID-1/stream.wav" in it } }
        app.back(first)
        // The user scrolls down to another episode of the show and opens it: it plays, and its progress reports bring
        // it to continue watching.
        app.waitFor {
            show.window.decorView.allViews.filterIsInstance<RecyclerView>().forEach { it.scrollToPosition(it.adapter!!.itemCount - 1) }
            app.visibleTexts(show).takeIf { "Harbour Voices" in it }
        }
        val second = app.tap(show, "Harbour Voices")!!
        assertNotNull(app.waitFor { player(second).exoPlayer?.takeIf { it.isPlaying } })
        assertNotNull(app.waitFor { app.server.receivedRequests.firstOrNull { it.contains("/playback/report/video/VID-5?") } })
    }

    @Test
    fun theShowsNextEpisodeFollowsTheEpisodeInThePlaylist() {
        val player = KoinHolder.getOrStart(openEpisode()).get<DiscoveryVideoPlayer>()
        // Sonic's next video after Coral Reefs, in the show's order, is the playlist's next item: the
        // item whose title, subtitle and episode the play-next overlay shows near the end.
        val next = app.waitFor { player.takeIf { it.playlistSize == 2 }?.getContentItem(1)?.metadata }
        assertEquals(listOf("Sea Turtles", "The Sea", 2), listOf(next?.title, next?.subTitle, next?.extraInformation?.get("EPISODE_NUMBER")))
        assertTrue(app.server.receivedRequests.any { it.startsWith("GET /cms/recommendations/nextVideos?filter%5BvideoId%5D=VID-1&") })
    }

    @Test
    @Config(shadows = [ClockedAudioTrack::class])
    fun nearTheEndThePlayNextOverlayShowsTheNextEpisodeWhichThenPlays() {
        val page = openEpisode()
        // From Coral Reefs' about-to-end mark (half way into its 4 s stream) the overlay shows its next item.
        val title = app.waitFor { page.findViewById<TextView>(R.id.playNextTitle)?.takeIf { it.isShown } }
        assertEquals("Sea Turtles", title?.text?.toString())
        // At its end the playlist plays Sea Turtles: its playback info, then its stream.
        assertNotNull(app.waitFor { app.server.receivedRequests.takeIf { "GET /streams/videos/VID-9/stream.wav" in it } })
        assertEquals("VID-9", KoinHolder.getOrStart(page).get<DiscoveryVideoPlayer>().currentItem.mediaId)
        assertNotNull(app.waitFor { player(page).exoPlayer?.takeIf { it.isPlaying } })
        // Coral Reefs' end was not the video's end: Sea Turtles' time bar takes a user's drag.
        assertTrue(page.findViewById<android.view.View>(R.id.timeBar).isEnabled)
        // Coral Reefs' progress stays at its end (its last report is not of the ended item played again).
        val report = app.server.receivedRequests.last { it.contains("/playback/report/video/VID-1?") }
        assertTrue(report, report.substringAfter("position=").toLong() >= 4000)
    }

    @Test
    @Config(shadows = [ClockedAudioTrack::class])
    fun thePlayNextOverlaysButtonPlaysTheNextEpisodeAtOnce() {
        val page = openEpisode()
        app.waitFor { page.findViewById<TextView>(R.id.playNextTitle)?.takeIf { it.isShown } }
        // A tap on "Play next" half way into Coral Reefs plays Sea Turtles then, not after Coral Reefs' end.
        app.click(page.window.decorView, "Play next")
        assertEquals("VID-9", KoinHolder.getOrStart(page).get<DiscoveryVideoPlayer>().currentItem.mediaId)
        assertNotNull(app.waitFor { player(page).exoPlayer?.takeIf { it.isPlaying && "GET /streams/videos/VID-9/stream.wav" in app.server.receivedRequests } })
    }
}
