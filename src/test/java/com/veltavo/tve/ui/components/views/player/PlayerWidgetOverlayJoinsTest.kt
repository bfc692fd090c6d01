package com.veltavo.tve.ui.components.views.player

import android.view.View
import androidx.activity.ComponentActivity
import com.veltavo.contentrating.ContentRatingOverlayView
import com.veltavo.di.KoinHolder
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.features.UserFeature
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.playerview.PlayerViewStyleCache
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.tve.data.reporting.ErrorReporter
import com.veltavo.tve.data.reporting.PlayerStateReporter
import com.veltavo.tve.ui.components.factories.PlayerTemplateFactory
import com.veltavo.tve.ui.components.factories.testTemplateArguments
import com.veltavo.tve.ui.components.utils.ElementType
import com.veltavo.utils.lifecycle.LifecycleEventSource
import com.veltavo.utils.lifecycle.LifecycleObserverRegistry
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.PlayerLayoutIds
import com.veltavo.videoplayer.common.contentmodel.MediaItem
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
import org.robolectric.annotation.Config

/** The video page's player widget joins its overlay presenter and the overlays' lifecycle to the page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class PlayerWidgetOverlayJoinsTest {
    @get:Rule
    val sonic = SonicStandInRule()
    /**
     * One controller per test instance: playerWidget sets it up, and the second test later pauses
     * and stops the same activity.
     */
    private val host = Robolectric.buildActivity(ComponentActivity::class.java)
    /**
     * Lazy, so it is first read only after playerWidget has started Koin.
     */
    private val koin by lazy { KoinHolder.getOrStart(RuntimeEnvironment.getApplication()) }

    @After
    fun tearDown() {
        LifecycleObserverRegistry.release()
        KoinHolder.stop()
        CastDependencies.release()
        PlayerViewStyleCache.clearCache()
    }

    /** The player template's widget for one video, hosted by the started activity. */
    private fun playerWidget(): PlayerWidget {
        LunaInitializerTest.initOn(sonic.server)
        // The PlayerStateReporter gets mocked collaborators, so its reports reach nothing real.
        startKoin { modules(module { single { PlayerStateReporter(mock(ErrorReporter::class.java), mock(UserFeature::class.java)) } }) }
        CastReceiverStandIn().startCastDependencies(RuntimeEnvironment.getApplication())
        val activity = host.setup().get()
        val video = Video.fromSonicVideo(SVideo().apply { id = "VID-1"; name = "Deep Trenches"; videoType = "EPISODE" })
        val template = PlayerTemplateFactory().createTemplate("player")
        template.setItems(listOf(CollectionItem("item-1", "col-1", null, null, null, null, video, null, null, null, null, null, null, null, meta = null, secondaryTitle = null, links = null)), true)
        val renderer = template.components.first()
        // The activity is passed as both context and lifecycle owner, so the widget follows the
        // activity's lifecycle.
        val holder = renderer.createViewHolder(testTemplateArguments(activity, lifecycleOwner = activity))
        holder.bind(renderer)
        return holder.itemView as PlayerWidget
    }

    @Test
    fun theUpNextClickOnThePlayerReachesTheOverlayPresentersPlayNext() {
        val widget = playerWidget()
        // Emitting on upNextClickedSubject acts as an up-next tap on the player; the presenter
        // must then hold ENDCARD as its playNext value.
        koin.get<DiscoveryVideoPlayer>().upNextClickedSubject.onNext(MediaItem(mediaId = "VID-2"))
        assertEquals(ElementType.ENDCARD, widget.overlayPresenter.playNext.value)
    }

    @Test
    fun stoppingTheFinishingHostEndsTheContentRatingPresentersSubscriptions() {
        val overlay = playerWidget().binding.videoContainer.findViewById<ContentRatingOverlayView>(PlayerLayoutIds.CONTENT_RATING)
        val player = koin.get<DiscoveryVideoPlayer>()
        // Publishing true makes the rating overlay visible, showing that the presenter follows
        // autoPlaySubject while the host runs.
        player.autoPlaySubject.publish(true)
        assertEquals(View.VISIBLE, overlay.visibility)
        player.autoPlaySubject.publish(false)

        // The host is being finished when it stops: the presenter no longer follows the player.
        koin.get<LifecycleEventSource>().onDestroy()
        // The destroy event reaches LifecycleEventSource before the activity pauses and stops;
        // after that, a published true must leave the overlay hidden.
        host.pause().stop()
        player.autoPlaySubject.publish(true)
        assertEquals(View.GONE, overlay.visibility)
    }
}
