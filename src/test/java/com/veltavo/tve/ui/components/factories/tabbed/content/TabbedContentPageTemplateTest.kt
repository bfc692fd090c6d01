/*
 * Builds the detail variant of TabbedContentTemplate, gives it a two-option season filter and one
 * episode, and binds view holders for its two renderers under Robolectric. It then checks that the
 * sticky tab view lists the seasons with the first one selected, and that a tap on the episode
 * card and a tap on a season tab both reach the page's ItemSelectionListener, in that order. Two
 * Koin graphs are in play: LunaKoinContext's own application holds the auth view model and
 * initializer mocks, and the global one holds the event trigger and launcher mocks. tearDown
 * closes both so every test starts from empty graphs.
 */
package com.veltavo.tve.ui.components.factories.tabbed.content

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import android.view.View
import com.veltavo.ahcgo.R
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.data.models.Filter
import com.veltavo.luna.data.models.FilterOption
import com.veltavo.luna.data.models.FilterSelection
import com.veltavo.luna.data.models.ItemMetadata
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.sonicclient.model.SCollectionItem
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import com.veltavo.tve.eventmanager.componenteventtriggers.ImpressionEventTrigger
import com.veltavo.tve.eventmanager.componenteventtriggers.ModelEventListener
import com.veltavo.tve.presentation.viewmodel.AuthViewModel
import com.veltavo.tve.ui.components.factories.testTemplateArguments
import com.veltavo.tve.ui.components.views.tabbed.content.detail.StickyContentDetailView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TabbedContentPageTemplateTest {

    /**
     * The wrapper's id is prefixed with "item-" while the video keeps the bare id, so an assertion
     * on video?.id can tell which object was handed over; every episode is in season 1 and
     * playable.
     */
    private fun episode(id: String, number: Int) =
        SCollectionItem().apply { this.id = "item-$id"; video = SVideo().apply { this.id = id; name = "Episode $number"; videoType = "EPISODE"; seasonNumber = 1; episodeNumber = number; playbackAllowed = true } }

    @After
    fun tearDown() {
        // The global Koin is process-wide, and startKoin throws when one is already running, so a
        // later test could not start its graph without this.
        stopKoin()
        // LunaKoinContext holds its own Koin application outside the global one, so it has to be
        // closed separately or its mocks stay visible to later tests.
        LunaKoinContext.koinApplication.close()
    }

    @Test
    fun theDetailTabShowsItsSeasonsAndTheSelectedSeasonsEpisodeAndPassesTapsToThePage() {
        val auth = mock(AuthViewModel::class.java)
        // A bare mock would return null here, so any code that observes this LiveData gets a real,
        // empty one instead.
        `when`(auth.authInteractionState).thenReturn(MutableLiveData())
        // Replaces LunaKoinContext's application outright, so anything resolved through that
        // context in this test finds only these two mocks.
        LunaKoinContext.koinApplication = koinApplication {
            modules(module {
                single { auth }
                single { mock(LunaInitializer::class.java) }
            })
        }
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(module {
                single { mock(ComponentClickTrigger::class.java) }
                single { mock(ModelEventListener::class.java) }
                single { mock(ImpressionEventTrigger::class.java) }
                single { mock(LoginFeature.WebAuthLauncher::class.java) }
            })
        }
        // setup() drives the activity through create, start and resume, so it can serve below as
        // both the context and the lifecycle owner.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The DETAIL value selects which layout of the tabbed template is built; the assertion
        // below expects exactly two renderers from it.
        val template = TabbedContentTemplate().createTemplate(TabbedContentType.DETAIL.value).apply {
            pagination = ItemMetadata(1, 1, 10, 1)
            // A single filter keyed "seasonNumber" offers options s1 and s2, and its trailing list
            // names s1; the tab assertion below expects the tab for "1" to be the selected one.
            setFilterItems(
                listOf(Filter("seasonNumber", listOf(FilterOption("s1", "1", "seasonNumber=1"), FilterOption("s2", "2", "seasonNumber=2")), false, listOf("s1")))
            )
            // fromCollectionItems wraps the episode as a CollectionItem of collection "COL-1"; the
            // true flag is passed through to setItems as it stands.
            setItems(CollectionItem.fromCollectionItems(listOf(episode("E1", 1)), "COL-1"), true)
        }
        // Items are recorded in arrival order: the card tap comes first and the tab tap second,
        // which is what the two index-based assertions at the end rely on.
        val selections = mutableListOf<Any?>()
        val pageListener = object : ComponentRenderer.ItemSelectionListener {
            override fun onItemSelected(componentRenderer: ComponentRenderer, item: Any?, index: Int?, scrollPageToTop: Boolean) {
                selections += item
            }
        }
        // The listener travels as itemClickListener, which is the route by which both the card and
        // the tab taps reach the page.
        val arguments = testTemplateArguments(activity, lifecycleOwner = activity, itemClickListener = pageListener)

        // Sticky season tabs and the selected season's content; the load-more renderer is kept only on the generic show blueprint page.
        val (tabs, content) = template.components.also { assertEquals(2, it.size) }
        // Each holder is bound to the renderer that created it; binding is what fills the tab
        // labels and the content card.
        val tabsHolder = tabs.createViewHolder(arguments).apply { bind(tabs) }
        val contentHolder = content.createViewHolder(arguments).apply { bind(content) }

        val tabsView = tabsHolder.itemView as StickyContentDetailView
        // Each label becomes a (name, isSelected) pair, so the expected list reads season "1"
        // selected and season "2" not selected.
        assertEquals(listOf("1" to true, "2" to false), tabsView.labelsAdapter!!.itemsList.map { it.name to it.isSelected })
        // The content card is bound to the selected season's episode: a tap on it hands that episode to the page.
        contentHolder.itemView.findViewById<View>(R.id.clickableContainer).performClick()
        // The adapter's click listener is called directly for the second label rather than through
        // a view click, so no layout pass is needed for the tab row.
        tabsView.labelsAdapter!!.itemClickListener!!.onItemClick(tabsView.labelsAdapter!!.itemsList[1], 1)

        assertEquals("E1", (selections[0] as CollectionItem).video?.id)
        // The page receives a FilterSelection built from the filter's id and the tapped option's
        // second field: ("seasonNumber", "2") for option s2.
        assertEquals(FilterSelection(mapOf("seasonNumber" to "2")), selections[1])
    }
}
