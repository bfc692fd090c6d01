/*
 * Checks how the content grid views lay out cards, and how the app's component factories build a
 * page's hero and article. startGraph fills the global Koin with a ConfigStore that enables
 * badging, the badge use case and view model, a signed-in profile and mocked triggers. One test
 * expects a detail grid to lay out EpisodeCards with titles and one badge view child each. Another
 * runs four grid types, checking each card class and title and clicking every BindableCard. The
 * last builds the "about" page from StandInSonicRepository through TemplateComponentBuilder, hosts
 * its hero in a one-row RecyclerView and checks the hero's badge view and the article's HTML.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.veltavo.ahcgo.R
import com.veltavo.common.coroutines.DispatcherProvider
import com.veltavo.luna.data.StandInSonicRepository
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentAbstractFactory
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.TemplateComponentBuilder
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import com.veltavo.tve.eventmanager.componenteventtriggers.ImpressionEventTrigger
import com.veltavo.tve.presentation.ComponentFactoryProvider
import com.veltavo.tve.presentation.badge.BadgeViewModel
import com.veltavo.tve.presentation.badge.BadgingUseCase
import com.veltavo.tve.presentation.badge.ui.CustomBadgeViewInterop
import com.veltavo.tve.ui.components.factories.contentgrid.CardViewConfig
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridType
import com.veltavo.tve.ui.components.factories.testTemplateArguments
import com.veltavo.tve.ui.components.models.ListLinkModel
import com.veltavo.tve.ui.components.views.article.ArticleRenderer
import com.veltavo.tve.ui.components.views.contentgrid.cards.BindableCard
import com.veltavo.tve.ui.components.views.contentgrid.cards.DetailFavoriteCard
import com.veltavo.tve.ui.components.views.contentgrid.cards.EpisodeCard
import com.veltavo.tve.ui.components.views.contentgrid.cards.PosterPrimaryCard
import com.veltavo.tve.ui.components.views.contentgrid.cards.PosterSecondaryFavoriteCard
import com.veltavo.tve.ui.components.views.contentgrid.cards.StandardCard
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The detail grid's card layouts, and the components of the sonic stand-in's "about" page (a hero
 * carousel with its badge view, an article) as the app's component factories build them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardLayoutsTest {

    /**
     * The Robolectric application is the context for the grids, the repository and the factory
     * provider.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every test calls startGraph, so the global Koin has to be stopped before the next one
     * starts.
     */
    @After
    fun tearDown() = stopKoin()

    private fun startGraph() {
        // The only config given is features.badging.enabled = true, which the badge use case and
        // view model read through this store.
        val store = ConfigStore(Gson()).apply {
            updateConfig(LunaConfig.from(SConfig().apply {
                id = "cfg-1"; name = "ahc-android"; config = mapOf("features" to mapOf("badging" to mapOf("enabled" to true)))
            }))
        }
        val profile = mock(CurrentProfileUseCase::class.java)
        // Every profile request answers signed in.
        `when`(profile.getCurrentProfile()).thenReturn(LoginState.LoggedInState)
        startKoin {
            modules(module {
                single { store }
                single { BadgingUseCase(get()) }
                single { BadgeViewModel(get()) }
                single { profile }
                single { mock(ImpressionEventTrigger::class.java) }
                single { mock(ComponentClickTrigger::class.java) }
            })
        }
    }

    @Test
    fun aDetailGridsCardsAreEpisodeCards() {
        startGraph()
        val items = listOf("Coral Reefs", "Deep Trenches").map {
            ListLinkModel(
                collectionId = "col", type = ParcelableState.ReadyState, id = it, template = "detail", title = it,
                description = "", url = "/video/$it", image = "", showName = null, name = it, playbackAllowed = true,
                parentCollectionId = null, internalName = null
            )
        }
        // The grid view and configuration ContentGridComponent builds for the detail template.
        val grid = ContentGridCustomLayoutView(app, config = CardViewConfig(isHorizontal = false, template = ContentGridType.DETAIL, hideTitle = true, loadMore = true))
        // Set on the view as well as in its config; setListeners comes before bind, so the bound
        // cards find their listeners.
        grid.componentTemplate = ContentGridType.DETAIL
        grid.setListeners(mock(ItemClickListener::class.java), items, mock(CardItemClickListener::class.java))
        grid.bind(items)
        // The recycler lays out its rows only after it is attached and the looper has idled;
        // childCount counts only those rows, and both items fit.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContentView(grid)
        shadowOf(Looper.getMainLooper()).idle()

        val list = grid.findViewById<RecyclerView>(R.id.itemsRecyclerView)
        // The cast throws if the detail grid lays out any other card class.
        val cards = (0 until list.childCount).map { list.getChildAt(it) as EpisodeCard }
        assertEquals(items.map { it.title }, cards.map { it.binding.headline.text.toString() })
        // Each card's badge view composes its badges, with the badge settings from the app's graph.
        assertTrue(cards.all { it.binding.customBadge.childCount == 1 })
    }

    @Test
    fun eachGridTypesCardsBindTheirItemsTitlesAndTheFavouriteCardsWireTheirOwnClicks() {
        startGraph()
        val items = listOf("Coral Reefs", "Deep Trenches").map {
            ListLinkModel(
                collectionId = "col", type = ParcelableState.ReadyState, id = it, template = "", title = it,
                description = "", url = "/video/$it", image = "", showName = null, name = it, playbackAllowed = true,
                parentCollectionId = null, internalName = null
            )
        }
        // One mock is shared by all four grids, so the click count verified at the end totals
        // every grid.
        val clicks = mock(ItemClickListener::class.java)
        // The grid views and configurations ContentGridComponent builds for each template, with the
        // card class each template's layout holds.
        val grids = mapOf(
            ContentGridType.STANDARD to (StandardCardView(app, config = CardViewConfig(template = ContentGridType.STANDARD)) to StandardCard::class.java),
            ContentGridType.POSTER_PRIMARY to (RecyclerStateCardView(app, config = CardViewConfig(template = ContentGridType.POSTER_PRIMARY), recyclerViewStateManager = ListStateHolder()) to PosterPrimaryCard::class.java),
            ContentGridType.POSTER_SECONDARY_FAVORITE to (DetailCardView(app, config = CardViewConfig(numColumns = 3, isGrid = true, isHorizontal = false, template = ContentGridType.POSTER_SECONDARY_FAVORITE, hideTitle = true)) to PosterSecondaryFavoriteCard::class.java),
            ContentGridType.DETAIL_FAVORITE to (DetailCardView(app, config = CardViewConfig(isHorizontal = false, template = ContentGridType.DETAIL_FAVORITE, hideTitle = true, loadMore = true)) to DetailFavoriteCard::class.java)
        )
        // Each grid is put into its own new activity, so the grids do not share a window.
        grids.forEach { (type, gridAndCard) ->
            val (grid, cardClass) = gridAndCard
            grid.componentTemplate = type
            grid.setListeners(clicks, items, mock(CardItemClickListener::class.java))
            grid.bind(items)
            Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContentView(grid)
            shadowOf(Looper.getMainLooper()).idle()

            val list = grid.findViewById<RecyclerView>(R.id.itemsRecyclerView)
            val cards = (0 until list.childCount).map { list.getChildAt(it) }
            // The grid type is the assertion message, so a failure names the layout that held the
            // wrong card.
            assertTrue("$type", cards.all { cardClass.isInstance(it) })
            assertEquals(items.map { it.title }, cards.map { it.findViewById<TextView>(com.comscore.R.id.title).text.toString() })
            // A favourite card opens its item from its clickable container, or from the whole card.
            cards.filterIsInstance<BindableCard>().forEach { (it.findViewById<View>(R.id.clickableContainer) ?: it).performClick() }
        }
        // Because the mock is shared, each item id must reach onItemClick exactly twice in total
        // across the four grids.
        items.forEach { verify(clicks, org.mockito.Mockito.times(2)).onItemClick(it.id) }
    }

    /**
     * use closes the repository once the page has been built; !! fails the test if the page cannot
     * be converted.
     */
    private fun aboutPage(): List<BaseTemplate> = StandInSonicRepository(app).use { sonic ->
        val page = Page.fromPage(sonic.repository.getPageByAlias("about").blockingGet())!!
        // Registers every factory the app provides, so each component on the page is built by the
        // app's own factory for it.
        val factories = ComponentAbstractFactory().apply {
            ComponentFactoryProvider(app).getComponentFactories().forEach { registerComponentFactory(it) }
        }
        // A DispatcherProvider with nothing overridden, so its default dispatchers are used.
        TemplateComponentBuilder(factories, object : DispatcherProvider {})
            .createAllComponents(page, PageLoadRequest(targetPage = "about"))
    }

    @Test
    fun theAboutPagesHeroShowsItsBadgeViewAndItsArticleRendersAsHtml() {
        startGraph()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Finds the "hero" and "article" templates by componentId; each must hold exactly one
        // component.
        val (hero, article) = aboutPage().let { page -> listOf("hero", "article").map { id -> page.first { it.componentId == id }.components.single() } }

        val heroHolder = hero.createViewHolder(testTemplateArguments(activity, lifecycleOwner = activity))
        // Hosted as the page hosts its rows: a row of a recycler, bound by its adapter.
        activity.setContentView(RecyclerView(activity).apply {
            // A vertical list with one row whose view is the hero holder's own view.
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 1
                // Wraps the already created hero view, so the recycler hosts that exact view.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(heroHolder.itemView) {}
                // Binding happens inside the adapter's bind step during layout, as it does for a
                // row on a page.
                override fun onBindViewHolder(row: RecyclerView.ViewHolder, position: Int) = heroHolder.bind(hero)
            }
        })
        // Idling lets the outer recycler bind the row and the pager lay out its first page.
        shadowOf(Looper.getMainLooper()).idle()
        val pager = heroHolder.itemView.findViewById<ViewPager2>(R.id.heroViewPager)
        // The first child of the ViewPager2 is its internal RecyclerView, and that view's first
        // child is the first hero page, which holds the badge view.
        val badge = (pager.getChildAt(0) as RecyclerView).getChildAt(0).findViewById<CustomBadgeViewInterop>(R.id.customBadge)
        // The badge view composes its badges (with the badge settings from the app's graph) once shown.
        assertEquals(1, badge.childCount)

        // The article needs only the application context; no activity or lifecycle owner is
        // passed.
        val articleHolder = article.createViewHolder(testTemplateArguments(app)) as ArticleRenderer
        articleHolder.bind(article)
        val html = shadowOf(articleHolder.widget!!.binding.webView).lastLoadDataWithBaseURL.data
        // The article body from the "about" page ends the loaded HTML.
        assertTrue(html, html.endsWith("<p>Be kind.</p></html>"))
    }
}
