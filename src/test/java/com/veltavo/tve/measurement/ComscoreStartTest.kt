package com.veltavo.tve.measurement

import com.comscore.streaming.StreamingAnalytics
import com.google.android.exoplayer2.Player
import com.google.gson.JsonParser
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import com.veltavo.tve.ads.ClockedAudioTrack
import io.reactivex.plugins.RxJavaPlugins
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.annotation.Config

/** Comscore's streaming analytics for a played video, from the app's start, in a run whose market (the config's site, Italy) turns it on. */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class, shadows = [ClockedAudioTrack::class])
class ComscoreStartTest {

    @get:Rule
    val app = StartedApp(StartedApp.dataWith {
        addProperty("site", "dplus_it")
        val features = StartedApp.resource(this, "CFG-1").getAsJsonObject("attributes").getAsJsonObject("config").getAsJsonObject("features")
        features.add("comScore", JsonParser.parseString("""{ "clientNumber": "1000", "publisherId": "1000", "publisherName": "Veltavo", "appVersion": "5.28.0", "site": "veltavo", "vSite": "veltavo-app" }"""))
    })

    @Test
    fun comscoreIsHandedTheAdsAndTheContentOfThePlayedVideo() {
        // The library's streaming analytics can't be made on this JVM (its native part is built for Android only): a mock
        // stands in for each one that the app makes, on whichever of its threads (mocked constructions are per thread),
        // and keeps what the app hands it.
        val analytics = Collections.synchronizedList(mutableListOf<StreamingAnalytics>())
        val mocking = ThreadLocal.withInitial { false }
        fun mockOnThisThread() {
            if (!mocking.get()) Mockito.mockConstruction(StreamingAnalytics::class.java) { mock, _ -> analytics += mock }.also { mocking.set(true) }
        }
        RxJavaPlugins.setScheduleHandler { task -> Runnable { mockOnThisThread(); task.run() } }
        mockOnThisThread()
        play()
        val calls = analytics.toList().flatMap { Mockito.mockingDetails(it).invocations }
            .map { it.method.name + it.arguments.joinToString("") { argument -> ":" + argument?.javaClass?.simpleName } }
            .filter { it.startsWith("createPlaybackSession") || it.startsWith("setMetadata") || it == "notifyPlay" || it == "notifyEnd" }
        // A playback session; then each media (the pre-roll, the content, the mid-roll, the content) gets its metadata, plays and ends.
        val ad = listOf("setMetadata:AdvertisementMetadata", "notifyPlay", "notifyEnd")
        val content = listOf("setMetadata:ContentMetadata", "notifyPlay", "notifyEnd")
        assertEquals(listOf("createPlaybackSession") + ad + content + ad + content, calls)
    }

    /** Kelp Forests plays to its end. */
    private fun play() {
        val page = app.openEpisode("Kelp Forests")
        val player = KoinHolder.getOrStart(page).get<ExoPlayerController>()
        app.waitFor { player.exoPlayer?.takeIf { it.playbackState == Player.STATE_ENDED } }
    }
}
