/*
 * Renders the player template into a PlayerWidget in a real activity and checks both the widget's
 * media item and the stream that playback loads. Setup order matters: the rule's server is passed
 * to LunaInitializerTest.initOn, Koin starts with a PlayerStateReporter built from mocks, and cast
 * dependencies start before the widget is bound. After binding, the test pumps the main looper
 * until the ExoPlayerController from KoinHolder holds the video, then compares its content URL
 * with the server's stream path. Teardown stops KoinHolder and releases the cast dependencies and
 * the player view style cache, so none of that process-wide state reaches the next test.
 */
package com.veltavo.tve.ui.components.factories

import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import android.os.Looper
import androidx.activity.ComponentActivity
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Video
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.playerview.PlayerViewStyleCache
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.luna.features.UserFeature
import com.veltavo.tve.data.reporting.ErrorReporter
import com.veltavo.tve.data.reporting.PlayerStateReporter
import com.veltavo.tve.ui.components.views.player.PlayerWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class PlayerTemplateFactoryTest {
    @get:Rule
    val sonic = SonicStandInRule()

    @After
    fun tearDown() {
        KoinHolder.stop()
        CastDependencies.release()
        PlayerViewStyleCache.clearCache()
    }

    @Test
    fun thePlayerTemplateRendersAPlayerViewForItsVideoAndPlaysItsStream() {
        // This must run before binding, because the video is resolved through the server it is
        // given.
        LunaInitializerTest.initOn(sonic.server)
        // The widget's overlay presenter reports player errors through the app's graph.
        startKoin { modules(module { single { PlayerStateReporter(mock(ErrorReporter::class.java), mock(UserFeature::class.java)) } }) }
        CastReceiverStandIn().startCastDependencies(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The video is built from a backend model with id VID-1, which both the widget and the
        // player checks below use.
        val video = Video.fromSonicVideo(SVideo().apply { id = "VID-1"; name = "Deep Trenches"; videoType = "EPISODE" })
        val template = PlayerTemplateFactory().createTemplate("player")
        // The video goes in the seventh constructor position; all other fields stay null.
        template.setItems(listOf(CollectionItem("item-1", "col-1", null, null, null, null, video, null, null, null, null, null, null, null, meta = null, secondaryTitle = null, links = null)), true)

        val renderer = template.components.first()
        // setup() moves the activity to resumed, so passing it as lifecycle owner gives the widget
        // a live lifecycle.
        val holder = renderer.createViewHolder(
            testTemplateArguments(activity, lifecycleOwner = activity)
        )
        holder.bind(renderer)

        val widget = holder.itemView as PlayerWidget
        assertEquals("VID-1", widget.mediaItem?.mediaId)
        assertEquals("Deep Trenches", widget.mediaItem?.metadata?.title)
        // The expected width is smallestScreenWidthDp in pixels, e.g. 320 dp at density 2.0 gives
        // 640; the tolerance of 1 absorbs rounding to whole pixels.
        assertEquals(activity.resources.configuration.smallestScreenWidthDp * activity.resources.displayMetrics.density,
            widget.binding.videoContainer.layoutParams.width.toFloat(), 1f)
        // Luna's playback provider resolves the video; the player loads the stream it names.
        val player = KoinHolder.getOrStart(activity).get<ExoPlayerController>()
        // Loading is asynchronous: each pass runs main-looper tasks due within 20 ms of fake time,
        // then sleeps 10 ms of real time so background work can post results, for up to 10 s.
        val deadline = System.currentTimeMillis() + 10_000
        while (player.currentMediaItem.mediaId != "VID-1" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        // If the deadline passed first, this comparison fails instead of the test hanging.
        assertEquals(sonic.server.baseUrl + "streams/videos/VID-1/stream.wav", player.currentMediaItem.contentUrl)
    }
}
