/*
 * Checks three effects of binding a HeroNetworkHubModel to NetworkHubHeroView. The hosting
 * activity's title is set from a formatted string resource. A hero impression is reported through
 * the Koin-registered mock. With an empty logo, the logo image is hidden and the title text is
 * shown. The view sits in a real Robolectric activity, since bind is expected to change that
 * activity's title.
 */
package com.veltavo.tve.ui.components.views.hero

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.tve.eventmanager.componenteventtriggers.ImpressionEventTrigger
import com.veltavo.tve.ui.components.models.HeroNetworkHubModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkHubHeroViewTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theNetworkHubHeroNamesThePageReportsItsImpressionAndShowsTheTitleForAMissingLogo() {
        val impressions = mock(ImpressionEventTrigger::class.java)
        startKoin { modules(module { single { impressions } }) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The LifecycleOwner is a bare mock, so no lifecycle events reach the view.
        val hero = NetworkHubHeroView(activity, lifecycleOwner = mock(LifecycleOwner::class.java))
        activity.setContentView(hero)
        val model = HeroNetworkHubModel(
            id = "hub-1", type = ParcelableState.ReadyState, tabletImage = "", image = null, logo = "",
            title = "Net One", parentCollectionId = null, internalName = null
        )

        hero.bind(model)

        assertEquals(activity.getString(R.string.content_description_network_hub_page_title, "Net One"), activity.title)
        verify(impressions).triggerHeroImpression(model)
        // The model names no logo image, so the logo fails to load and the title text stands in.
        val title = hero.findViewById<TextView>(R.id.networkHubTitleText)
        // The title is filled after bind returns, so the loop idles the main looper and sleeps 10
        // ms per pass until text appears or five seconds pass; the assertions below then fail
        // rather than hang.
        val deadline = System.currentTimeMillis() + 5_000
        while (title.text.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Both visibilities are compared as one list, so a failure shows the pair.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(title.visibility, hero.findViewById<View>(R.id.networkHubLogoImage).visibility))
        assertEquals("Net One", title.text.toString())
    }
}
