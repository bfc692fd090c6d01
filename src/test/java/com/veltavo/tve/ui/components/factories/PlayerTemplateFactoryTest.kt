package com.veltavo.tve.ui.components.factories

import android.app.Application
import androidx.activity.ComponentActivity
import com.veltavo.di.KoinHolder
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Video
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.playerview.PlayerViewStyleCache
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.tve.ui.components.views.player.PlayerWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerTemplateFactoryTest {

    @After
    fun tearDown() {
        KoinHolder.stop()
        CastDependencies.release()
        PlayerViewStyleCache.clearCache()
    }

    @Test
    fun thePlayerTemplateRendersAPlayerViewForItsVideo() {
        CastReceiverStandIn().startCastDependencies(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val video = Video.fromSonicVideo(SVideo().apply { id = "VID-1"; name = "Deep Trenches"; videoType = "EPISODE" })
        val template = PlayerTemplateFactory().createTemplate("player")
        template.setItems(listOf(CollectionItem("item-1", "col-1", null, null, null, null, video, null, null, null, null, null, null, null, meta = null, secondaryTitle = null, links = null)), true)

        val renderer = template.components.first()
        val holder = renderer.createViewHolder(
            testTemplateArguments(activity, lifecycleOwner = activity)
        )
        holder.bind(renderer)

        val widget = holder.itemView as PlayerWidget
        assertEquals("VID-1", widget.mediaItem?.mediaId)
        assertEquals("Deep Trenches", widget.mediaItem?.metadata?.title)
        assertEquals(activity.resources.configuration.smallestScreenWidthDp * activity.resources.displayMetrics.density,
            widget.binding.videoContainer.layoutParams.width.toFloat(), 1f)
    }
}
