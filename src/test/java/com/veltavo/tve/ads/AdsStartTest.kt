package com.veltavo.tve.ads

import android.app.Activity
import com.google.android.exoplayer2.Player
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.adtech.googlepal.adapter.SharedPreferencesPpidRepository
import com.veltavo.adtech.playeroverlays.pausead.legacy.view.PauseAdOverlayView
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import com.veltavo.videoplayer.common.core.PlaybackOrigin
import com.veltavo.videoplayer.common.core.SeekRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import android.support.v4.media.session.MediaSessionCompat
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.R as ExoR
import com.veltavo.playerview.DiscoveryMediaPlayerView
import com.veltavo.playerview.controls.ui.AdAwareTimeBar
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.util.Base64

/** A video with ads (SSAI), played from the app's start on the shipped stand-in data: "The Sea", then "Kelp Forests". */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class, shadows = [ClockedAudioTrack::class])
class AdsStartTest {

    @get:Rule
    val app = StartedApp()

    private fun player(page: Activity) = KoinHolder.getOrStart(page).get<ExoPlayerController>()

    /** The ad markers on the player's time bar, in ms. */
    private fun adMarkers(page: Activity): List<Long> {
        val bar = generateSequence(listOf<View>(page.window.decorView)) { views -> views.flatMap { (it as? ViewGroup)?.children ?: emptySequence() }.ifEmpty { null } }
            .flatten().filterIsInstance<AdAwareTimeBar>().firstOrNull() ?: return emptyList()
        val count = DefaultTimeBar::class.java.getDeclaredField("adGroupCount").apply { isAccessible = true }.getInt(bar)
        val times = DefaultTimeBar::class.java.getDeclaredField("adGroupTimesMs").apply { isAccessible = true }.get(bar) as LongArray?
        return times?.take(count).orEmpty()
    }

    @Test
    fun theVideoWithAdsGetsItsAdBreaksFromItsPlaybackInfoAsAdMarkers() {
        val page = app.openEpisode("Kelp Forests")
        val player = player(page)
        val markers = app.waitFor { adMarkers(page).ifEmpty { null } }
        val ended = app.waitFor { player.exoPlayer?.takeIf { it.playbackState == Player.STATE_ENDED } }
        // Where the breaks play in the SSAI stream (10 s, both ads in it): the pre-roll at 0, the mid-roll at 5 s.
        assertEquals(listOf(0L, 5000L), markers)
        assertEquals(10000.0, ended!!.duration.toDouble(), 50.0)
        assertTrue("GET /streams/videos/VID-3/stream.wav" in app.server.receivedRequests)
    }

    /** The ad beacons the stand-in received, in order, as their paths under /beacons/. */
    private fun beacons() = app.server.receivedRequests.filter { "/beacons/" in it }.map { it.substringAfter("/beacons/") }

    @Test
    fun theAdsBeaconsAreSentAtTheirPositionsInTheStream() {
        val player = player(app.openEpisode("Kelp Forests"))
        assertNotNull(app.waitFor { player.exoPlayer?.takeIf { it.playbackState == Player.STATE_ENDED } })
        // Each ad's impression, quartiles and complete as it plays (the pre-roll, then the mid-roll); FreeWheel's
        // video view at the content's start (init) and after 5 s of content watched.
        val (videoViews, ads) = beacons().partition { it.startsWith("videoview") }
        assertEquals(listOf("pre/impression", "pre/firstQuartile", "pre/midpoint", "pre/thirdQuartile", "pre/complete",
            "mid/impression", "mid/firstQuartile", "mid/midpoint", "mid/thirdQuartile", "mid/complete"), ads)
        assertEquals(listOf("videoview?ct=0&init=1", "videoview?ct=5&init=0"), videoViews)
    }

    @Test
    fun theAdOverlayShowsDuringEachAdAndNotInContent() {
        val page = app.openEpisode("Kelp Forests")
        val player = player(page)
        // The stream positions at which the overlay's "Ad" label and "Learn more" (the ads have click-throughs) show,
        // and the content controls shown beside them (the controls' ad state takes them away).
        val shownAt = mutableListOf<Long>()
        val controlsInAd = mutableSetOf<String>()
        assertNotNull(app.waitFor {
            val exoPlayer = player.exoPlayer
            val texts = app.visibleTexts(page)
            if (exoPlayer != null && texts.containsAll(listOf("Ad", "Learn more"))) {
                shownAt += exoPlayer.currentPosition
                controlsInAd += texts.filter { it == "Play" || it == "Pause" } + listOfNotNull(shownView<AdAwareTimeBar>(page)?.let { "time bar" })
            }
            exoPlayer?.takeIf { it.playbackState == Player.STATE_ENDED }
        })
        assertTrue(shownAt.toString(), shownAt.any { it < 2000 } && shownAt.any { it in 5000..6999 })
        assertTrue(shownAt.toString(), shownAt.all { it < 2300 || it in 4900..7300 })
        assertEquals(emptySet<String>(), controlsInAd)
    }

    @Test
    fun aDragOfTheTimeBarPastTheUnwatchedMidRollPlaysItFirstThenGoesOnToTheDragsTarget() {
        val page = app.openEpisode("Kelp Forests")
        val player = player(page)
        // In content after the pre-roll: stream 2-5 s is content 0-3 s, the mid-roll plays at 5-7 s.
        val exoPlayer = app.waitFor { player.exoPlayer?.takeIf { it.currentPosition in 2300..3000 } }!!
        // The user drags the time bar (the stream's 10 s) to 0.9 of its length: 9.3 s of stream (the bar's ends are inset
        // by its scrubber), 5.3 s of content.
        app.dragTimeBar(page, 0.9f)
        val positions = mutableListOf<Long>()
        val adShownAt = mutableListOf<Long>()
        assertNotNull(app.waitFor {
            positions += exoPlayer.currentPosition
            if ("Ad" in app.visibleTexts(page)) adShownAt += exoPlayer.currentPosition
            exoPlayer.takeIf { it.playbackState == Player.STATE_ENDED }
        })
        // The player goes to the break first, plays it with its "Ad" overlay, then resumes at the drag's target.
        val inBreak = positions.indexOfFirst { it in 5000..6999 }
        assertTrue(positions.toString(), inBreak >= 0 && positions.take(inBreak).none { it >= 3500 })
        assertTrue(positions.toString(), positions.drop(inBreak).first { it >= 7500 } in 9000..9600)
        assertTrue(adShownAt.toString(), adShownAt.any { it in 5000..6999 })
        assertEquals(listOf("mid/impression", "mid/firstQuartile", "mid/midpoint", "mid/thirdQuartile", "mid/complete"),
            beacons().filter { it.startsWith("mid/") })
    }

    @Test
    fun theMediaSessionsSeekPastTheUnwatchedMidRollPlaysItFirstThenLandsAtItsTarget() {
        val player = player(app.openEpisode("Kelp Forests"))
        val exoPlayer = app.waitFor { player.exoPlayer?.takeIf { it.currentPosition in 2300..3000 } }!!
        // As the system's controls send it (to the session's callback, as PlayerOptionsStartTest does): the stream's
        // 9 s, past the mid-roll (5-7 s), in the stream time the session and the time bar show.
        val session = ReflectionHelpers.getField<MediaSessionCompat>(player.mediaSession, "mediaSession")
        ReflectionHelpers.getField<MediaSessionCompat.Callback>(ReflectionHelpers.getField<Any>(session, "mImpl"), "mCallback").onSeekTo(9000)
        val positions = mutableListOf<Long>()
        assertNotNull(app.waitFor { positions += exoPlayer.currentPosition; exoPlayer.takeIf { it.playbackState == Player.STATE_ENDED } })
        val inBreak = positions.indexOfFirst { it in 5000..6999 }
        assertTrue(positions.toString(), inBreak >= 0 && positions.drop(inBreak).first { it >= 7500 } in 8800..9600)
    }

    @Test
    fun onlyTheAppsControlsShowNotExoPlayersDefaultOnes() {
        val page = app.openEpisode("Kelp Forests")
        val player = player(page)
        // ExoPlayer's default controls: its time bar and buttons.
        val exoControls = listOf(ExoR.id.exo_progress, ExoR.id.exo_prev, ExoR.id.exo_rew, ExoR.id.exo_play, ExoR.id.exo_pause, ExoR.id.exo_ffwd, ExoR.id.exo_next)
        val shown = mutableSetOf<String>()
        var tapped = false
        assertNotNull(app.waitFor {
            shown += exoControls.mapNotNull { page.findViewById<View>(it) }.filter { it.isShown }.map { page.resources.getResourceEntryName(it.id) }
            val exoPlayer = player.exoPlayer
            // In the ads and in content, where the user taps the player once.
            if (!tapped && exoPlayer != null && exoPlayer.currentPosition in 2500..4000) {
                tapped = true
                val view = shownView<DiscoveryMediaPlayerView>(page)!!
                listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, view.width / 2f, view.height / 2f, 0))
                }
            }
            exoPlayer?.takeIf { it.playbackState == Player.STATE_ENDED }
        })
        assertTrue(tapped)
        assertEquals(emptySet<String>(), shown)
    }

    @Test
    fun aSeekThatPassesNoUnwatchedBreakGoesStraightToItsTarget() {
        val player = player(app.openEpisode("Kelp Forests"))
        val exoPlayer = app.waitFor { player.exoPlayer?.takeIf { it.currentPosition in 2300..3000 } }!!
        // To 2.5 s of content, 4.5 s of stream: before the mid-roll.
        player.handleSeekRequest(SeekRequest(player.getContentPosition(), 2500, PlaybackOrigin.USER))
        val landed = app.waitFor { exoPlayer.currentPosition.takeIf { it >= 3300 } }!!
        assertTrue("$landed", landed in 4500..4900)
    }

    private inline fun <reified T : View> shownView(page: Activity): T? =
        generateSequence(listOf<View>(page.window.decorView)) { views -> views.flatMap { (it as? ViewGroup)?.children ?: emptySequence() }.ifEmpty { null } }
            .flatten().filterIsInstance<T>().firstOrNull { it.isShown }

    @Test
    fun aPauseInContentShowsThePauseAdAndSendsItsImpression() {
        val page = app.openEpisode("Kelp Forests")
        val player = player(page)
        // Paused in content, past the pre-roll: the content rating shown after the roll comes first (a pause ad
        // never replaces another overlay), so no pause ad yet.
        app.waitFor { player.exoPlayer?.takeIf { it.currentPosition in 2300..4000 && app.visibleTexts(page).contains("Pause") } }!!
        app.click(page.window.decorView, "Pause")
        app.waitFor { (shownView<com.veltavo.contentrating.ContentRatingOverlayView>(page) == null).takeIf { it } }
        assertEquals(null, shownView<PauseAdOverlayView>(page))
        // Once the rating has gone, a pause shows the pause ad's image, and its impression is sent.
        app.click(page.window.decorView, "Play")
        app.waitFor { app.visibleTexts(page).contains("Pause").takeIf { it } }
        app.click(page.window.decorView, "Pause")
        assertNotNull(app.waitFor { shownView<PauseAdOverlayView>(page)?.drawable })
        assertNotNull(app.waitFor { beacons().takeIf { "pause/impression" in it } })
    }

    /** The user gave advertising consent (OneTrust's C0004) on a device with Play services, which knows an advertising id. */
    @Test
    @Config(shadows = [PlayServicesAdvertisingId::class])
    fun withConsentAndAnAdvertisingIdTheStreamRequestCarriesThePalNonce() {
        RuntimeEnvironment.getApplication().getSharedPreferences("OTT_DEFAULT_USER", 0).edit().putInt("C0004", 1).commit()
        app.openEpisode("Kelp Forests")
        val request = app.waitFor { app.server.receivedVideoPlaybackRequests.firstOrNull { it.get("videoId").asString == "VID-3" } }!!
        val advertiser = request.getAsJsonObject("wisteriaProperties").getAsJsonObject("advertiser")
        assertEquals(request.toString(), "ad-id-1", advertiser.get("deviceId").asString)
        // PAL's nonce, loaded with storage allowed: it carries the PPID PAL keeps for the app.
        val nonce = String(Base64.getUrlDecoder().decode(advertiser.get("googlePalNonce").takeUnless { it.isJsonNull }?.asString ?: error("no nonce: $advertiser")))
        val ppid = RuntimeEnvironment.getApplication().getSharedPreferences("com.veltavo.adtech.core", 0).getString(SharedPreferencesPpidRepository.PPID_KEY, null)
        assertTrue(nonce, nonce.startsWith("streaming.example|") && "|$ppid|" in nonce)
    }
}

/** Play services' advertising id as a device with Play services gives it: an id, limit-ad-tracking off. */
@org.robolectric.annotation.Implements(com.google.android.gms.ads.identifier.AdvertisingIdClient::class)
class PlayServicesAdvertisingId {
    companion object {
        @JvmStatic
        @org.robolectric.annotation.Implementation
        fun getAdvertisingIdInfo(context: android.content.Context) =
            com.google.android.gms.ads.identifier.AdvertisingIdClient.Info("ad-id-1", false)
    }
}

/**
 * Robolectric's audio track plays what it is given at once, so a stream would end in an instant; as on a device,
 * this one plays its audio in time: its playback head moves with the clock (which [StartedApp.waitFor] advances)
 * while it plays, up to what it was given.
 */
@org.robolectric.annotation.Implements(android.media.AudioTrack::class)
class ClockedAudioTrack : org.robolectric.shadows.ShadowAudioTrack() {
    @org.robolectric.annotation.RealObject
    private lateinit var track: android.media.AudioTrack
    private var playedMs = 0L
    private var playingSince: Long? = null

    private fun clockMs() = playedMs + (playingSince?.let { android.os.SystemClock.uptimeMillis() - it } ?: 0L)

    @org.robolectric.annotation.Implementation
    override fun play() {
        super.play()
        playingSince = android.os.SystemClock.uptimeMillis()
    }

    @org.robolectric.annotation.Implementation
    protected fun native_pause() {
        playedMs = clockMs()
        playingSince = null
    }

    @org.robolectric.annotation.Implementation
    protected fun native_stop() = native_pause()

    @org.robolectric.annotation.Implementation
    override fun flush() {
        super.flush()
        playedMs = 0
        playingSince = playingSince?.let { android.os.SystemClock.uptimeMillis() }
    }

    @org.robolectric.annotation.Implementation
    override fun getPlaybackHeadPosition(): Int =
        minOf(super.getPlaybackHeadPosition().toLong(), clockMs() * track.sampleRate / 1000).toInt()
}
