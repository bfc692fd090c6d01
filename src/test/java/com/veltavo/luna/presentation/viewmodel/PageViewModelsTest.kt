/*
 * Robolectric tests of Luna page view models, resolved from a Koin application that setUp builds
 * around one mocked SonicApiRepository. setUp sends the Rx io, computation and main schedulers to
 * trampoline and makes every coroutine dispatcher Unconfined, so the work a view model starts runs
 * on the calling thread and its results are readable right after the call. It then initializes the
 * template engine with factories for the four component ids the test pages use. Each test stubs
 * only the repository calls its page needs, drives a view model through refreshPage,
 * handleItemClick or loadPage, and reads components, requests, tab state or errors. tearDown
 * closes Koin and resets the Rx plugins so nothing global carries into the next test.
 */
package com.veltavo.luna.presentation.viewmodel

import android.app.Application
import com.veltavo.common.coroutines.DispatcherProvider
import com.veltavo.luna.analytics.AnalyticsEvent
import com.veltavo.luna.analytics.AnalyticsPlugin
import com.veltavo.luna.analytics.Analyticable
import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.data.models.TaxonomyNode
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.di.isPhoneQualifier
import com.veltavo.luna.di.provideNavigationModule
import com.veltavo.luna.domain.models.LunaPreferences
import com.veltavo.luna.domain.usecases.BottomNavUseCase
import com.veltavo.luna.domain.usecases.CollectionUseCase
import com.veltavo.luna.domain.usecases.FilteredPageUseCase
import com.veltavo.luna.domain.usecases.ItemUpdateUseCase
import com.veltavo.luna.domain.usecases.PageUseCase2
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.mappers.LunaErrorMapper
import com.veltavo.luna.presentation.models.Failure
import com.veltavo.luna.presentation.models.PageItemsState
import com.veltavo.luna.domain.usecases.SonicLinkUseCase
import com.veltavo.luna.domain.usecases.TemplateConfigUseCase
import com.veltavo.luna.domain.usecases.user.GetVideoByShowAltIdUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.mobile.presentation.MobilePlayerComponentFilter
import com.veltavo.luna.mobile.templateengine.TemplateFocusState
import com.veltavo.luna.presentation.viewmodel.helpers.RendererFactory
import com.veltavo.luna.presentation.viewmodel.helpers.TabSelectionHelper
import com.veltavo.luna.presentation.viewmodel.pageloaders.DefaultLoaderFactory
import com.veltavo.luna.presentation.viewmodel.pageloaders.PageLoaderParams
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentAbstractFactory
import com.veltavo.luna.templateengine.ComponentFactory
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.PageFactoryRegistry
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.luna.templateengine.TemplateComponentBuilder
import com.veltavo.luna.templateengine.TemplateEngineFactories
import com.veltavo.luna.templateengine.TemplateEngineViewModel
import com.veltavo.luna.templateengine.componentsUpdate.ComponentsUpdater
import com.veltavo.luna.templateengine.pagination.PaginationHandler
import com.veltavo.sonicclient.model.SCollection
import com.veltavo.sonicclient.model.SCollectionItem
import com.veltavo.sonicclient.model.SComponent
import com.veltavo.sonicclient.model.SLink
import com.veltavo.sonicclient.model.SPage
import com.veltavo.sonicclient.model.SPageItem
import com.veltavo.sonicclient.model.SRoute
import com.veltavo.sonicclient.model.SVideo
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.mockito.ArgumentMatchers.anyMap
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Luna's page view models: a page loaded by alias (and its error), a tabbed page and its tab clicks, a playlist item click, a categories page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PageViewModelsTest {

    /**
     * The template has no renderers and only loading and empty states. That is enough for the
     * engine to turn a collection into a component whose collection id, items and title the tests
     * read.
     */
    private class Rail(templateId: String) : BaseTemplate(templateId, listOf(ParcelableState.LoadingState, ParcelableState.EmptyState)) {
        override fun createComponents(): List<ComponentRenderer> = emptyList()
    }

    /**
     * The factory accepts every template id, so only the component id decides whether a collection
     * becomes a component.
     */
    private fun factory(componentId: String) = object : ComponentFactory(componentId) {
        override fun supportsTemplate(templateId: String) = true
        override fun createTemplate(templateId: String): BaseTemplate = Rail(templateId)
    }

    /**
     * Unconfined starts coroutines in the calling thread, so suspend work launched by the view
     * models is not deferred to another thread.
     */
    private val dispatchers = object : DispatcherProvider {
        override val mainContext = Dispatchers.Unconfined
        override val ioContext = Dispatchers.Unconfined
        override val defaultContext = Dispatchers.Unconfined
    }
    /**
     * Every event sent through the AnalyticsTracker built in setUp is appended here, in order. The
     * tab test reads the last one.
     */
    private val tracked = mutableListOf<AnalyticsEvent>()
    private val repository: SonicApiRepository = mock(SonicApiRepository::class.java)

    /**
     * Builds an SCollection titled by its id. A null componentId leaves it with no component, as
     * the tab entries of the tabbed page are; otherwise the component uses template "standard".
     */
    private fun collection(id: String, componentId: String?, vararg items: SCollectionItem) = SCollection().apply {
        this.id = id
        title = id
        componentId?.let { component = SComponent().apply { this.id = it; templateId = "standard" } }
        this.items = items.toList()
    }

    /**
     * Makes a collection item holding an EPISODE video with the given id.
     */
    private fun video(id: String) = SCollectionItem().apply { video = SVideo().apply { this.id = id; videoType = "EPISODE" } }

    @Before
    fun setUp() {
        // Trampoline runs each scheduled task on the current thread, so subscribeOn and observeOn
        // inside the view models do not leave loads pending after a call returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val app = RuntimeEnvironment.getApplication()
        val registry = ComponentAbstractFactory()
        val engine = TemplateEngineViewModel(PageFactoryRegistry(), registry, repository)
        // LunaKoinContext holds the Koin application globally, and the view models below fetch
        // their parameters from it with getKoin().get().
        LunaKoinContext.koinApplication = koinApplication {
            androidContext(app)
            modules(provideNavigationModule(), module {
                single { LunaPreferences(dispatchers, MainScope()) }
                single { BottomNavUseCase(repository, get(), get()) }
                single(isPhoneQualifier()) { true }
                single<DispatcherProvider> { dispatchers }
                single { engine }
                single { TemplateConfigUseCase(engine) }
                // The builder's get() resolves the same ComponentAbstractFactory single that the
                // engine was given, so the factories registered on the engine below are the ones
                // the builder uses.
                single { TemplateComponentBuilder(get(), dispatchers) }
                single { registry }
                single { AnalyticsTracker(object : AnalyticsPlugin {
                    override fun onEvent(event: AnalyticsEvent, eventContextData: Analyticable?) { tracked += event }
                }) }
                single { ItemUpdateUseCase() }
                single { FilteredPageUseCase(repository) }
                single { PageUseCase2(repository) }
                single { SonicLinkUseCase(repository) }
                // The collection use case gets a mocked error mapper, so no error mapping of its
                // own is exercised here.
                single { CollectionUseCase(repository, mock(com.veltavo.luna.mappers.LunaErrorMapper::class.java)) }
                single {
                    LunaPageViewModelParameters(
                        get(), PaginationHandler(), RendererFactory(app), TemplateFocusState(), TabSelectionHelper(),
                        ComponentsUpdater(GetVideoByShowAltIdUseCase(repository)), MobilePlayerComponentFilter()
                    )
                }
            })
        }
        // Registers the four factories and the SELECTED_COMPONENTS refresh strategy on the engine
        // shared through Koin. The Koin singles are created lazily, so this runs before any view
        // model asks for them.
        engine.initialize(
            TemplateEngineViewModel.Config(
                TemplateEngineFactories(emptyList(), listOf(factory("tabbed-page-tabs-container"), factory("rail"), factory("playlist"), factory("taxonomy-container"))),
                TemplateEngineViewModel.PageRefreshStrategy.SELECTED_COMPONENTS
            )
        )
    }

    @After
    fun tearDown() {
        // Closes the global Koin application and resets the Rx scheduler handlers set in setUp.
        LunaKoinContext.koinApplication.close()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * The first page item pairs the "news-link" link with the tabs container, whose two tab
     * entries have no component. The second item carries only the "sports-link" link.
     * Page.fromPage returns a nullable Page, hence the !!.
     */
    private fun tabbedPage() = Page.fromPage(SPage().apply {
        id = "tabs"
        items = listOf(
            SPageItem().apply {
                link = SLink().apply { alias = "news-link"; title = "News" }
                collection = collection("c-tabs", "tabbed-page-tabs-container",
                    SCollectionItem().apply { collection = collection("c-news", null) },
                    SCollectionItem().apply { collection = collection("c-sports", null) })
            },
            SPageItem().apply { link = SLink().apply { alias = "sports-link"; title = "Sports" } }
        )
    })!!

    @Test
    fun aTabClickLoadsTheLinkedCollectionOfThatTabBelowTheTabs() {
        // Only the Sports path is stubbed. The link resolves to collection id "c-sports", which
        // then loads as a rail holding one video.
        `when`(repository.getLink("sports-link")).thenReturn(Single.just(SLink().apply { linkedContent = SCollection().apply { id = "c-sports" } }))
        `when`(repository.getCollection("c-sports")).thenReturn(Flowable.just(collection("c-sports", "rail", video("v-1"))))
        val viewModel = TabbedPageViewModel(LunaKoinContext.getKoin().get())

        viewModel.refreshPage(PageLoadRequest(targetPage = "/tabs"), tabbedPage())
        // Before any click, only the tabs container becomes a component. Its entries "c-news" and
        // "c-sports" have no component id and are not built.
        assertEquals(listOf("c-tabs"), viewModel.components.map { it.collectionId })

        // Index 1 on a template with componentId "tabbed-page" selects the second tab, Sports,
        // which resolves "sports-link" to load "c-sports".
        viewModel.handleItemClick(Rail("tabs").apply { componentId = "tabbed-page" }, 1, null)

        assertEquals(1, viewModel.tabIndex.value)
        assertEquals(listOf("c-tabs", "c-sports"), viewModel.components.map { it.collectionId })
        assertEquals("Sports", viewModel.currentTabTitle())
        // The route id of the tracked event is the tab title, "Sports".
        assertEquals("Sports", tracked.last().value["routeId"])
    }

    @Test
    fun aPlaylistItemClickRequestsThePlaylistPlayerPageBuiltFromThatPlaylist() {
        // The stub matches only when the view model asks for "/shows" with an empty parameter map.
        // Mockito compares both arguments by equality.
        `when`(repository.getPageByUrl("/shows", emptyMap())).thenReturn(Single.just(SPage().apply {
            id = "shows"
            items = listOf(SPageItem().apply { collection = collection("c-list", "playlist", video("v-1"), video("v-2")) })
        }))
        val viewModel = TabbedPageViewModel(LunaKoinContext.getKoin().get())
        viewModel.refreshPage(PageLoadRequest(targetPage = "/shows"))
        // single() also asserts that the page yields exactly one component, the playlist.
        val playlist = viewModel.components.single()

        // The clicked item is the second one, video "v-2".
        viewModel.handleItemClick(playlist, playlist.componentItems[1], null)

        // The click only publishes a request on pageLoadRequests. It is loaded separately below.
        val request = viewModel.pageLoadRequests.value!!
        assertEquals(RouteType.PLAYLIST_PLAYER, request.pageLoadedHookType)
        assertEquals("playlist-player", request.targetPage)
        var loaded: Page? = null
        // An identity transformer and a callback that keeps the page let the request be loaded
        // outside the view model. With trampoline schedulers, load() has delivered the page by the
        // time it returns.
        DefaultLoaderFactory(PageLoaderParams({ SingleTransformer<Page, Page> { it } }, { loaded = it }, CompositeDisposable()))
            .createLoader(request).load()
        val playerCollection = loaded!!.items.single().collection!!
        assertEquals(listOf("v-1", "v-2"), playerCollection.items.map { it.video?.id })
        assertEquals("playlist-player", playerCollection.component?.id)
        // Both videos of the playlist are kept, and the clicked "v-2" is expected as the initially
        // selected id of the player component's filter.
        assertEquals(listOf("v-2"), playerCollection.component?.filters?.single()?.initialSelectedId)
    }

    @Test
    fun aCategoriesPageShowsTheLinkedDefaultPageBelowItsBarAndASelectedCategoryReplacesIt() {
        // Makes a page with one rail collection of the given id, holding video "v-<id>".
        fun page(id: String) = SPage().apply { items = listOf(SPageItem().apply { collection = collection(id, "rail", video("v-$id")) }) }
        // "all-link" resolves to the route "/all", which is the default page expected under the
        // category bar.
        `when`(repository.getLink("all-link")).thenReturn(Single.just(SLink().apply { id = "all"; linkedContentRoutes = listOf(SRoute().apply { url = "/all" }) }))
        `when`(repository.getPageByUrl("/all", emptyMap())).thenReturn(Single.just(page("c-all")))
        `when`(repository.getPageByUrl("/drama", emptyMap())).thenReturn(Single.just(page("c-drama")))
        val drama = TaxonomyNode("drama", "Drama", emptyList(), "/drama")
        // After conversion, the bar's items are swapped for one collection item carrying the drama
        // node, while the "all-link" item is kept as it is.
        val categories = Page.fromPage(SPage().apply {
            items = listOf(
                SPageItem().apply { collection = collection("c-bar", "taxonomy-container") },
                SPageItem().apply { link = SLink().apply { alias = "all-link" } }
            )
        })!!.let { it.copy(items = listOf(it.items[0].copy(collection = it.items[0].collection!!.copy(
            items = listOf(com.veltavo.luna.data.models.CollectionItem.fromCollectionItem(SCollectionItem()).copy(taxonomyNode = drama))
        )), it.items[1])) }
        val viewModel = CategoriesPageViewModel(LunaKoinContext.getKoin().get(), LunaKoinContext.getKoin().get())

        viewModel.refreshPage(PageLoadRequest(targetPage = "/categories"), categories)
        // The bar stays first, the default page's "c-all" is loaded below it, and pageRequest
        // points at "/all".
        assertEquals(listOf("c-bar", "c-all"), viewModel.components.map { it.collectionId })
        assertEquals("/all", viewModel.pageRequest.targetPage)

        // Clicking the drama node is expected to replace "c-all" with the "/drama" page's
        // "c-drama" while keeping the bar.
        viewModel.handleItemClick(viewModel.components[0], drama, null)
        assertEquals(listOf("c-bar", "c-drama"), viewModel.components.map { it.collectionId })
        assertEquals("/drama", viewModel.pageRequest.targetPage)
    }

    @Test
    fun aPageStartedByAliasIsLoadedAndShownAndAFailedLoadShowsTheError() {
        val login = mock(LoginFeature::class.java)
        // The login state is logged out, and the login observable never emits, so no login change
        // reaches the view model during the test.
        `when`(login.getLoginState()).thenReturn(LoginState.LoggedOutState)
        `when`(login.observeLoginState()).thenReturn(Observable.never())
        `when`(repository.getPageByAlias("home")).thenReturn(Single.just(SPage().apply { id = "home-page" }))
        val viewModel = PageViewModel(PageFactoryRegistry(), LunaErrorMapper(), mock(com.veltavo.luna.presentation.interfaces.AutoRotationHelper::class.java),
            LunaKoinContext.getKoin().get(), login)
        // With the ALIAS hook type, the target "home" is looked up through getPageByAlias, which
        // is the call stubbed above.
        val request = PageLoadRequest(targetPage = "home", pageLoadedHookType = RouteType.ALIAS)

        viewModel.startPageLoad(request, autoFocusContent = true, preLoadedPage = null, resume = false, refreshPage = false)
        // startPageLoad is expected to publish the request paired with false as the page load
        // event. The page itself is checked only after loadPage.
        assertEquals(request to false, viewModel.getPageLoadEvent().value)
        viewModel.loadPage()
        assertEquals("home-page", viewModel.getCurrentPage().value?.id)

        val failure = java.io.IOException("offline")
        // The same alias is stubbed again to fail. The second loadPage is expected to map the
        // IOException to Failure.Unknown and leave the screen state at Initial.
        `when`(repository.getPageByAlias("home")).thenReturn(Single.error(failure))
        viewModel.loadPage()
        assertEquals(Failure.Unknown(failure), viewModel.getErrorState().value)
        assertEquals(PageItemsState.Initial, viewModel.getScreenState().value)
    }
}
