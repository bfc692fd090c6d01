/*
 * Builds content grids through ContentGridFactory and binds them into a BaseContentGridView in a
 * real activity. Koin provides mocks plus a real ConfigStore and a BadgingUseCase built from the
 * same graph. The grid helper fills a template with shows S1 to Sn, an optional page alias and
 * allowRemoval. One test lays out a poster grid and fires the page-edge event to get a scroll
 * pagination request; one enables the explore-more tile and checks a home rail is cut to the
 * configured page size plus the tile; one binds a resuming grid and checks that its shimmer gives
 * way to the empty state when the started state stops.
 */
package com.veltavo.tve.ui.components.factories.contentgrid

import android.app.Activity
import androidx.activity.ComponentActivity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.veltavo.ahcgo.R
import com.veltavo.luna.ComponentHandler
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ItemMetadata
import com.veltavo.luna.data.models.Link
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.presentation.models.UiEvent
import com.veltavo.luna.templateengine.pagination.PaginationRequest
import com.veltavo.sonicclient.model.SCollectionItem
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.sonicclient.model.SShow
import com.veltavo.tve.data.repositories.ContentRepository
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.eventmanager.componenteventtriggers.ImpressionEventTrigger
import com.veltavo.tve.presentation.badge.BadgingUseCase
import com.veltavo.tve.ui.components.factories.testTemplateArguments
import com.veltavo.tve.ui.components.models.ListLinkModel
import com.veltavo.tve.ui.components.presenters.ConfigPresenter
import com.veltavo.tve.ui.components.presenters.SubscriptionPresenter
import com.veltavo.tve.ui.components.views.contentgrid.BaseContentGridView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentGridFactoryTest {

    /**
     * A real store, registered in Koin below, so updateConfig in a test changes what the grid
     * reads.
     */
    private val configStore = ConfigStore(Gson())
    /**
     * A mock, so a test can choose what exploreMoreCollection returns.
     */
    private val contentRepository = mock(ContentRepository::class.java)

    @After
    fun tearDown() = stopKoin()

    private fun startGraph() {
        val configPresenter = mock(ConfigPresenter::class.java)
        // Without this stub Mockito would return null; the grids see a logged-out user.
        `when`(configPresenter.getConfig()).thenReturn(LoginState.LoggedOutState)
        startKoin {
            modules(module {
                single { mock(ImpressionEventTrigger::class.java) }
                single { configPresenter }
                single { mock(SubscriptionPresenter::class.java) }
                single { configStore }
                // get() resolves BadgingUseCase's constructor argument from the singles in this
                // module when it is first requested.
                single { BadgingUseCase(get()) }
                single { contentRepository }
            })
        }
    }

    // A grid as the template engine fills it: shows S1..Sn, page 1 of 2.
    private fun grid(type: ContentGridType, shows: Int, pageAlias: String? = null) =
        ContentGridFactory(Robolectric.buildActivity(Activity::class.java).get())
            .createTemplate(type.templateId).apply {
                title = "My List"
                // For shows = 3 this is ItemMetadata(1, 2, 3, 6): one page's worth of items and a
                // total of twice that.
                pagination = ItemMetadata(1, 2, shows, shows * 2)
                // No alias leaves pageData null; otherwise it is a mock page whose alias returns
                // the given value.
                pageData = pageAlias?.let { alias -> mock(Page::class.java).also { `when`(it.alias).thenReturn(alias) } }
                metadata = mapOf("allowRemoval" to "true")
                setItems(CollectionItem.fromCollectionItems((1..shows).map { n ->
                    SCollectionItem().apply { id = "item-$n"; show = SShow().apply { id = "S$n"; name = "Show $n" } }
                }, "COL-1"), true)
            }

    @Test
    fun aPosterGridFromTheFactoryShowsItsShowsAndAsksForTheNextPageAtThePageEdge() {
        startGraph()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val pages = mock(PaginationRequest::class.java)
        val template = grid(ContentGridType.POSTER_SECONDARY, 2)
        val renderer = template.components.single()
        val arguments = testTemplateArguments(activity, lifecycleOwner = activity, paginationRequestListener = pages)
        val holder = renderer.createViewHolder(arguments)
        holder.bind(renderer)
        val grid = holder.itemView as BaseContentGridView
        // Measuring at exactly 1000 by 1000 px and laying out makes the RecyclerView create its
        // child views; without it childCount would be 0.
        val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        grid.measure(exactly, exactly)
        grid.layout(0, 0, 1000, 1000)

        assertEquals(listOf("S1", "S2"), grid.itemsList.map { it.id })
        assertEquals(2, grid.findViewById<RecyclerView>(R.id.itemsRecyclerView).childCount)
        (arguments.pageEdgeReachedObservable as MutableLiveData<UiEvent?>).value = UiEvent.Idle
        // A page edge asks with ScrollRequest, unlike the immediate request from a load-more
        // button.
        verify(pages).onPaginationRequest(template, PaginationRequest.RequestType.ScrollRequest)
    }

    @Test
    fun theHomeMyListRailKeepsOnePageAndEndsWithTheExploreMoreTile() {
        startGraph()
        // Enables the explore-more tile with a page size of 2 for the My List rail.
        configStore.updateConfig(LunaConfig.from(SConfig().apply {
            id = "cfg-1"; config = mapOf("features" to mapOf("mylistRailConfig" to mapOf("enableExploreMoreTile" to true, "pageSize" to 2)))
        }))
        // The explore-more link the repository supplies for the tile.
        `when`(contentRepository.exploreMoreCollection).thenReturn(
            Link("L1", "Explore", "explore-more", null, null, "/my-list", "Explore more", null, null,
                emptyList(), null, null, emptyList())
        )
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Three shows on a page aliased "home", one more than the configured page size.
        val template = grid(ContentGridType.STANDARD, 3, pageAlias = "home")
        val renderer = template.components.single()
        val holder = renderer.createViewHolder(testTemplateArguments(activity, lifecycleOwner = activity))
        holder.bind(renderer)

        val items = (holder.itemView as BaseContentGridView).itemsList
        // Only the first 2 shows survive the page size of 2.
        assertEquals(listOf("S1", "S2"), items.take(2).map { it.id })
        assertTrue(items.last() is ListLinkModel)
        // The tile's collectionId joins the link's "explore-more" and "/my-list" fields, giving
        // "explore-more/my-list".
        assertEquals("explore-more/my-list", items.last().collectionId)
        // 2 shows plus 1 tile gives 3 items; S3 is dropped.
        assertEquals(3, items.size)
    }

    @Test
    fun anAsyncGridShowsPlaceholdersUntilItsLoadFailsThenItsEmptyState() {
        startGraph()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // resuming = true on a "tabbed-shows" page makes the grid wait for an async load instead
        // of showing its items.
        val template = grid(ContentGridType.POSTER_SECONDARY, 2, pageAlias = "tabbed-shows").apply { resuming = true }
        // As the page's renderer factory hands the renderer on
        val renderer = template.components.single()
        // The holder is created from a copy, while bind below gets the original renderer.
        val holder = renderer.copyWithParent().createViewHolder(testTemplateArguments(activity, lifecycleOwner = activity))
        holder.bind(renderer)
        val grid = holder.itemView as BaseContentGridView
        // While the load is pending, no items show and the shimmer is visible.
        assertTrue(grid.itemsList.isEmpty())
        assertEquals(View.VISIBLE, grid.findViewById<View>(R.id.shimmer).visibility)

        // The async load fails: the started state stops
        template.updateViewState(ComponentHandler.StartedState)
        ComponentHandler.StartedState.onStop(template)
        // Runs the main-thread tasks the state change posted, so the view is updated before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, grid.findViewById<View>(R.id.shimmer).visibility)
        // The empty state is one view added to noItemsContainer.
        assertEquals(1, grid.findViewById<ViewGroup>(R.id.noItemsContainer).childCount)
    }
}
