/*
 * Binds a HeroTertiaryTemplate holding one channel item into a real activity and checks two
 * effects. The activity title must become the network hub page-title string formatted with the
 * channel name. A hero impression must be triggered with the model networkHubMapper builds from
 * the renderer and its single visible item. Koin provides the mocked ImpressionEventTrigger that
 * the verification reads.
 */
package com.veltavo.tve.ui.components.factories.hero

import android.app.Activity
import com.veltavo.tve.ui.components.factories.testTemplateArguments
import android.app.Application
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.tve.eventmanager.componenteventtriggers.ImpressionEventTrigger
import com.veltavo.tve.ui.components.mappers.networkHubMapper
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
class HeroTertiaryTemplateTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theTertiaryHeroBindsItsChannelItemToTheNetworkHubHero() {
        val impressions = mock(ImpressionEventTrigger::class.java)
        // The impression trigger is registered before binding so the bound view can look it up.
        startKoin { modules(module { single { impressions } }) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Channel "ch-1" named "Net One", with a valid navigation target to "/network/net-one".
        val channel = Channel(
            "ch-1", "alt-1", null, "Net One", null, true, emptyList(), emptyList(),
            NavigationTarget.Valid("/network/net-one"), null, true, emptyList(), emptyList(), emptyList(), ""
        )
        val template = HeroTertiaryTemplate("hero-tertiary").apply { title = "Net One" }
        template.setItems(
            listOf(
                CollectionItem(
                    "item-1", "col-1", null, null, null, null, null, null, null, null, null, channel, null,
                    null, meta = null, secondaryTitle = null, links = null
                )
            ),
            true
        )

        val renderer = template.components.single()
        val holder = renderer.createViewHolder(
            testTemplateArguments(activity)
        )
        holder.bind(renderer)

        // The expected title comes from the same string resource, formatted with "Net One".
        assertEquals(activity.getString(R.string.content_description_network_hub_page_title, "Net One"), activity.title)
        // verify compares arguments with equals, so the mapper must yield an equal model when
        // called again with the same renderer and item.
        verify(impressions).triggerHeroImpression(networkHubMapper(renderer, renderer.visibleItems.single()))
    }
}
