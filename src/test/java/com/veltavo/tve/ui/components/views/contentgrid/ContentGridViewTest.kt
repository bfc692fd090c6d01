/*
 * Checks the content grid views under Robolectric, with a mocked ImpressionEventTrigger registered
 * in a fresh Koin context that tearDown stops. Each test builds a grid from a CardViewConfig, sets
 * listeners and binds items. It then forces a 1000 by 1000 measure and layout so the RecyclerView
 * creates its card children. The tests cover click routing, dropping cards while reloading, a
 * poster impression held back until drawing, and a single empty layout.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.tve.eventmanager.componenteventtriggers.ImpressionEventTrigger
import com.veltavo.tve.ui.components.factories.contentgrid.CardViewConfig
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridType
import com.veltavo.tve.ui.components.models.ListLinkModel
import com.veltavo.tve.ui.components.views.component.PosterSecondaryListWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.NetworkCircleWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.mockito.Mockito.verifyNoInteractions
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentGridViewTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Builds a ready link titled "Net " plus the id, so link("net-1", ...) shows "Net net-1"; only
     * id and url vary between cards.
     */
    private fun link(id: String, url: String) = ListLinkModel(
        collectionId = "col", type = ParcelableState.ReadyState, id = id, template = "circle", title = "Net $id",
        description = "", url = url, image = "", showName = null, name = id, playbackAllowed = true,
        parentCollectionId = null, internalName = null
    )

    @Test
    fun aCircleGridBindsItsCardsAndSendsClicksToTheirListeners() {
        val impressions = mock(ImpressionEventTrigger::class.java)
        // The cards resolve ImpressionEventTrigger from Koin, so the mock must be registered
        // before the grid is created.
        startKoin { modules(module { single { impressions } }) }
        val context = RuntimeEnvironment.getApplication()
        val items = listOf(link("net-1", "/network/net-1"), link("net-2", "/my-list"))
        val clicks = mutableListOf<String>()
        val cardClicks = mutableListOf<Pair<String, Int>>()
        // The config and componentTemplate are both CIRCLE, which the test expects to yield
        // NetworkCircleWidget children.
        val grid = ContentGridDefaultLayoutView(context, config = CardViewConfig(template = ContentGridType.CIRCLE))
        grid.componentTemplate = ContentGridType.CIRCLE
        // The items go to setListeners as well as to bind below; the second listener records the
        // id and position of card clicks.
        grid.setListeners(object : ItemClickListener {
            override fun onItemClick(id: String) { clicks += id }
        }, items, object : CardItemClickListener {
            override fun onFallbackItemClick(item: com.veltavo.tve.ui.components.models.ListVideoModel) = Unit
            override fun onMyListItemClick(model: com.veltavo.tve.ui.components.models.ListItemModel, position: Int) {
                cardClicks += model.id to position
            }
        })
        grid.bind(items)
        // Without an exact measure and layout the RecyclerView creates no children and childCount
        // stays zero.
        val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        grid.measure(exactly, exactly)
        grid.layout(0, 0, 1000, 1000)

        val list = grid.findViewById<RecyclerView>(R.id.itemsRecyclerView)
        val cards = (0 until list.childCount).map { list.getChildAt(it) as NetworkCircleWidget }
        assertEquals(listOf("Net net-1", "Net net-2"),
            cards.map { it.findViewById<AppCompatTextView>(R.id.titleHolder).text.toString() })
        // Only the first item's impression is verified, exactly once, with false as its second
        // argument.
        verify(impressions).triggerListPlayListImpression(items[0], false)
        cards.forEach { it.performClick() }
        // The "/network/net-1" link reaches the ItemClickListener by id, while the "/my-list" link
        // at position 1 goes to onMyListItemClick, so each list holds one entry.
        assertEquals(listOf("net-1"), clicks)
        assertEquals(listOf("net-2" to 1), cardClicks)
    }

    @Test
    fun aRailThatLoadsAgainDropsItsCardsSoAScrollMeanwhileDoesNotReadMissingItems() {
        startKoin { modules(module { single { mock(ImpressionEventTrigger::class.java) } }) }
        val items = (1..30).map { link("net-$it", "/network/net-$it") }
        val grid = ContentGridDefaultLayoutView(RuntimeEnvironment.getApplication(), config = CardViewConfig(template = ContentGridType.CIRCLE))
        grid.componentTemplate = ContentGridType.CIRCLE
        grid.setListeners(mock(ItemClickListener::class.java), items, mock(CardItemClickListener::class.java))
        grid.bind(items)
        val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        grid.measure(exactly, exactly)
        grid.layout(0, 0, 1000, 1000)
        val list = grid.findViewById<RecyclerView>(R.id.itemsRecyclerView)

        // Showing the loader must remove the cards at once, so a 600 pixel scroll over the thirty
        // old items creates none.
        grid.showLoading(ContentGridType.CIRCLE)
        list.scrollBy(600, 0)
        assertEquals(0, list.childCount)

        // A new two-item bind with another measure and layout must bring children back after
        // loading.
        grid.bind(items.take(2))
        grid.measure(exactly, exactly)
        grid.layout(0, 0, 1000, 1000)
        assertEquals(2, list.childCount)
    }

    @Test
    fun aPosterCardReportsItsImpressionOnlyOnceDrawn() {
        val impressions = mock(ImpressionEventTrigger::class.java)
        startKoin { modules(module { single { impressions } }) }
        val context = RuntimeEnvironment.getApplication()
        val item = link("show-1", "/show/show-1")
        val grid = StandardCardView(context, config = CardViewConfig(template = ContentGridType.POSTER_SECONDARY))
        grid.componentTemplate = ContentGridType.POSTER_SECONDARY
        grid.setListeners(mock(ItemClickListener::class.java), listOf(item), mock(CardItemClickListener::class.java))
        grid.bind(listOf(item))
        val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        grid.measure(exactly, exactly)
        grid.layout(0, 0, 1000, 1000)
        val card = grid.findViewById<RecyclerView>(R.id.itemsRecyclerView).getChildAt(0) as PosterSecondaryListWidget
        verifyNoInteractions(impressions)

        // Two draws of the same card must give exactly one impression, since verify defaults to a
        // single call.
        card.draw(android.graphics.Canvas())
        card.draw(android.graphics.Canvas())
        verify(impressions).triggerListPlayListImpression(item, false)
    }

    @Test
    fun anEmptyGridShowsItsEmptyLayoutOnceHoweverOftenItIsBound() {
        startKoin { modules(module { single { mock(ImpressionEventTrigger::class.java) } }) }
        // A vertical favourites grid with its title hidden, whose empty state inflates
        // no_items_my_list_episodes into noItemsContainer.
        val grid = DetailCardView(RuntimeEnvironment.getApplication(), config = CardViewConfig(
            isHorizontal = false, template = ContentGridType.DETAIL_FAVORITE, hideTitle = true,
            noItemsLayout = R.layout.no_items_my_list_episodes
        ))

        // Binding empty, hiding the loader and binding empty again must leave one inflated empty
        // layout, not two.
        grid.bind(emptyList())
        grid.hideLoading()
        grid.bind(emptyList())

        assertEquals(1, grid.findViewById<FrameLayout>(R.id.noItemsContainer).childCount)
    }
}
