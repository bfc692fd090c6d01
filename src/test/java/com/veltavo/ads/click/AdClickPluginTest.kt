/*
 * Builds the ad click plugin in a Robolectric activity with Koin started. It checks that a click
 * opens nothing before an ad starts, that a click then opens the started ad's url with
 * ACTION_VIEW, and that the following background callback is not recorded.
 */
package com.veltavo.ads.click

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.veltavo.di.KoinHolder
import com.veltavo.utils.lifecycle.LifecycleEventSource
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import com.veltavo.videoplayer.common.plugin.ads.click.AdClickHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdClickPluginTest {

    @After
    fun tearDown() {
        // Stops Koin so that the next test's getOrStart builds a fresh graph.
        KoinHolder.stop()
    }

    @Test
    fun clickOnAnAdOpensItsClickThroughPageAndKeepsThePlayerInTheForeground() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        KoinHolder.getOrStart(activity.applicationContext)
        val plugin = AdClickPluginDefinition(DiscoveryAdClickPluginConfig()).build(AdClickHandler(activity))

        // No ad started yet: the click is ignored.
        plugin.onAdClick()
        assertNull(shadowOf(activity).nextStartedActivity)

        // The url in this metadata is the click-through that the intent must carry.
        val metadata = AdBreakData.AdBreakInfo2.AdMetadata(
            1, 30_000L, 0, 30_000L, "https://ads.example/landing", 30_000L, false, null, null, 0L, null
        )
        plugin.onAdEvent(AdEvent.AdStart(metadata))
        plugin.onAdClick()

        // nextStartedActivity returns and removes the last intent the activity started.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://ads.example/landing", started.dataString)
        // Leaving for the page does not count as the player going to the background.
        val lifecycle = KoinHolder.koinApp.get<LifecycleEventSource>()
        lifecycle.onBackground()
        assertFalse(lifecycle.isInBackground())
    }
}
