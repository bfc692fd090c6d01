/*
 * Checks that HeroTemplateFactory builds a HeroCarouselTemplate for "carousel" and that, given 15
 * link items, its pager adapter holds only HeroCarouselBinder.MAX_ITEMS of them. Koin supplies a
 * CurrentProfileUseCase mock reporting a logged-in profile and a mocked ComponentClickTrigger
 * before the activity is set up and the renderer bound.
 */
package com.veltavo.tve.ui.components.factories.hero

import android.app.Activity
import com.veltavo.tve.ui.components.factories.testTemplateArguments
import android.app.Application
import androidx.viewpager2.widget.ViewPager2
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Link
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.`when`
import org.mockito.Mockito.mock
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeroCarouselTemplateTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theCarouselHeroPutsAtMostThirteenItemsInItsPager() {
        val profile = mock(CurrentProfileUseCase::class.java)
        // The carousel is checked for a logged-in profile.
        `when`(profile.getCurrentProfile()).thenReturn(LoginState.LoggedInState)
        startKoin { modules(module { single { profile }; single { mock(ComponentClickTrigger::class.java) } }) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val template = HeroTemplateFactory().createTemplate("carousel")
        // assertTrue does not smart-cast, so template keeps its declared type below.
        assertTrue(template is HeroCarouselTemplate)
        template.setItems(
            (1..15).map { i ->
                val link = Link("l$i", "link-$i", null, null, null, "/show/s$i", "Link $i", "internal", null, emptyList(), null, null, emptyList())
                CollectionItem(
                    "item-$i", "col-1", null, null, "Link $i", null, null, link, null, null, null, null, null,
                    null, meta = null, secondaryTitle = null, links = null
                )
            },
            true
        )

        val renderer = template.components.single()
        val holder = renderer.createViewHolder(
            testTemplateArguments(activity)
        )
        holder.bind(renderer)

        // 15 items is more than MAX_ITEMS, so equality shows the list was capped; !! fails if the
        // pager has no adapter.
        assertEquals(HeroCarouselBinder.MAX_ITEMS, holder.itemView.findViewById<ViewPager2>(R.id.heroViewPager).adapter!!.itemCount)
    }
}
