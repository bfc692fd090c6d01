package com.veltavo.tve.ui.components.views.hero

import android.app.Activity
import android.app.Application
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkHubHeroViewTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theNetworkHubHeroNamesThePageAndReportsItsImpression() {
        val impressions = mock(ImpressionEventTrigger::class.java)
        startKoin { modules(module { single { impressions } }) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val hero = NetworkHubHeroView(activity, lifecycleOwner = mock(LifecycleOwner::class.java))
        val model = HeroNetworkHubModel(
            id = "hub-1", type = ParcelableState.ReadyState, tabletImage = "", image = null, logo = "",
            title = "Net One", parentCollectionId = null, internalName = null
        )

        hero.bind(model)

        assertEquals(activity.getString(R.string.content_description_network_hub_page_title, "Net One"), activity.title)
        verify(impressions).triggerHeroImpression(model)
    }
}
