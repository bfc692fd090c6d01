/*
 * Checks that PlayerView2 builds a DiscoveryMediaPlayerView whose ad-tech delegate is the SSAI ads
 * contract. That contract is expected to use the media view as its ad container and to forward ad
 * breaks to the player's ads-list stream. The cast dependencies are started through
 * CastReceiverStandIn before the view is built. Teardown stops the Koin holder, releases the cast
 * graph and clears PlayerViewStyleCache so nothing carries into the next test.
 */
package com.veltavo.playerview

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.core.view.children
import com.veltavo.di.KoinHolder
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.videoplayer.common.ads.AdBreak
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiAdsContract
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiscoveryMediaPlayerViewTest {

    @After
    fun tearDown() {
        KoinHolder.stop()
        CastDependencies.release()
        PlayerViewStyleCache.clearCache()
    }

    @Test
    fun theSessionsSsaiAdsPlayerDrivesTheViewAndItsAdBreaksReachThePlayer() {
        CastReceiverStandIn().startCastDependencies(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val container = PlayerView2(activity)
        val mediaView = container.children.filterIsInstance<DiscoveryMediaPlayerView>().first()
        val ads = mediaView.adTechDelegate as SsaiAdsContract
        // Subscribed before setAdBreaks so its emission is collected.
        val adBreaks = mediaView.discoveryPlayer.observeAdsList().test()

        // One break, AdBreak(10_000, 30_000), which the stream is expected to emit as exactly one
        // list holding it.
        ads.setAdBreaks(listOf(AdBreak(10_000, 30_000)))

        // Ads are drawn over the player view, and the breaks reach the player's time-bar stream.
        assertSame(mediaView, ads.getAdContainer())
        assertEquals(listOf(listOf(AdBreak(10_000, 30_000))), adBreaks.values())
    }
}
