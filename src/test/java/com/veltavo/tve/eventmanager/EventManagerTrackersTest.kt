/*
 * Tests that header, rail, season-filter, cast, back-navigation, error and nav-bar triggers each
 * turn one UI action into the expected events payload. setUp builds a DiscoveryEventTracker over
 * RecordingHttpService, starts Koin with the event tracker modules, takes EventTracker from it and
 * registers the DiscoveryEventTracker on it. tearDown stops Koin so that the next test's startKoin
 * finds no running context. Most tests set the current screen and then fire one trigger. Each test
 * then calls flush so queued events reach the recorder, picks payloads of the expected type from
 * http.events and checks their fields.
 */
package com.veltavo.tve.eventmanager

import com.veltavo.tve.eventtracker.RecordingHttpService
import com.veltavo.tve.eventtracker.testDiscoveryEventTracker
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.android.events.payloads.InteractionClickPayload
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.tve.data.model.DiscoveryEventTrackerAttributes
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.data.model.events.KnownNetworks
import com.veltavo.tve.data.model.events.NetworkTracker
import com.veltavo.tve.eventmanager.componenteventtriggers.CastStateTrigger
import com.veltavo.luna.data.models.FilterOption
import com.veltavo.tve.eventmanager.componenteventtriggers.TabbedComponentFilterEventModel
import com.veltavo.tve.eventmanager.componenteventtriggers.TabbedFilterEventTrigger
import com.veltavo.tve.eventmanager.data.EventDataStore
import com.veltavo.tve.ui.components.factories.tabbed.content.TabbedContentType
import com.veltavo.tve.ui.components.models.LabelsModel
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.sonicclient.model.SCollectionItem
import com.veltavo.sonicclient.model.SLink
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.eventmanager.componenteventtriggers.CollectionItemClickTrigger
import com.veltavo.tve.eventmanager.mapper.ClickEventMapper
import com.veltavo.tve.presentation.badge.BadgingUseCase
import com.veltavo.tve.presentation.providers.NetworkStatusChecker
import com.google.gson.Gson
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventTrigger
import com.veltavo.tve.apptentive.ApptentiveTracker
import com.veltavo.android.events.payloads.VideoPlayerPayload
import org.koin.dsl.module
import com.veltavo.tve.eventmanager.screeneventtriggers.BackNavigationTracker
import com.veltavo.tve.eventmanager.screeneventtriggers.HeaderEventTracker
import com.veltavo.tve.eventmanager.screeneventtriggers.ScreenEventTriggerImpl
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.authentication.di.authenticationModule
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.browse.di.module as browseModule
import com.veltavo.tve.eventtracker.click.di.clickModule
import com.veltavo.tve.eventtracker.common.di.appModule
import com.veltavo.tve.eventtracker.error.di.getErrorModule
import com.veltavo.tve.eventtracker.impression.di.impressionModule
import com.veltavo.tve.eventtracker.plugin.di.getPluginModule
import com.veltavo.tve.eventtracker.search.di.getModule as getSearchModule
import com.veltavo.tve.eventtracker.state.di.getModule as getStateModule
import com.veltavo.tve.eventtracker.userprofile.di.userProfileModule
import com.veltavo.tve.eventtracker.videoplayer.di.videoPlayerModule
import com.veltavo.android.events.payloads.BrowsePayload
import com.veltavo.luna.analytics.AnalyticsEvents
import com.veltavo.luna.domain.models.LocalNavBarItem
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.eventmanager.analytictrackers.BrowseEventInteractionManager
import com.veltavo.tve.eventmanager.analytictrackers.NavigationEventTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventManagerTrackersTest {

    /**
     * Records every event handed to the sender. Tests read http.events only after flush, so the
     * queued events have already been passed to it.
     */
    private val http = RecordingHttpService()
    /**
     * Built fresh in setUp for each test over that test's recorder, so no test sees another test's
     * events.
     */
    private lateinit var discoveryEventTracker: DiscoveryEventTracker
    /**
     * Every trigger in these tests receives this instance, so its events pass through the
     * DiscoveryEventTracker registered in setUp.
     */
    private lateinit var eventTracker: EventTracker

    @Before
    fun setUp() {
        // The tracker is built before Koin starts because it depends only on the recorder.
        discoveryEventTracker = testDiscoveryEventTracker(http)
        // The eventtracker modules are loaded here directly: getLoadedModules() loads them only once per JVM.
        val koin = startKoin {
            modules(
                listOf(
                    browseModule, clickModule, appModule, getPluginModule(), videoPlayerModule, getStateModule(),
                    userProfileModule, getErrorModule(), impressionModule, getSearchModule(), authenticationModule,
                ),
            )
        }.koin
        eventTracker = koin.get()
        // Registration must come before any tracking call, because the tests expect every payload
        // to arrive at http through this tracker.
        eventTracker.register(discoveryEventTracker, "ahc")
    }

    @After
    fun tearDown() {
        // Stopping the global context also discards modules that a test added with
        // loadKoinModules. Without it, the next startKoin would fail because a context is already
        // running.
        stopKoin()
    }

    @Test
    fun aLogoClickInTheHeaderIsSentAsAClickOnTheCurrentScreen() {
        // The current screen becomes the click's screenName and the first part of its location.
        eventTracker.trackCurrentScreen("shows")

        HeaderEventTracker(eventTracker).trackLogoClick("AHC")
        discoveryEventTracker.flush()

        // Filtering by payload type skips other events, such as any session event. single() fails
        // if zero clicks or several clicks were sent.
        val click = http.events.map { it.payload }.filterIsInstance<InteractionClickPayload>().single()
        assertEquals("shows", click.screenName)
        assertEquals("ahclogo", click.element)
        assertEquals("AHC", click.targetText)
        // Location joins screen, container and internal name with |. The logo click has no
        // internal name, so the string ends in an empty part: shows|logo|.
        assertEquals("shows|logo|", click.location)
        assertEquals("ahc-go-app://home", click.targetURI)
    }

    @Test
    fun aLinkClickedInARailIsSentAsAClickOnTheCurrentScreen() {
        val context: Context = RuntimeEnvironment.getApplication()
        // Adds a BadgingUseCase built over a Gson-backed ConfigStore to the context started in
        // setUp. stopKoin in tearDown discards it along with everything else.
        org.koin.core.context.loadKoinModules(module { single { BadgingUseCase(ConfigStore(Gson())) } })
        // A minimal template with one renderer whose createViewHolder throws. The test only reads
        // visible items and never builds views.
        val rail = object : BaseTemplate("standard", listOf(ParcelableState.LoadingState)) {
            override fun createComponents() = listOf(object : ComponentRenderer(this) {
                override fun createViewHolder(arguments: Arguments): ComponentViewHolder = throw UnsupportedOperationException()
            })
        }.apply {
            componentId = "rail-1"
            // One collection item, item-1, whose link is titled All shows, wrapped with collection
            // id COL-1. The test expects the click to report item-1 as its collectionId, not COL-1
            // or rail-1, and link as its contentType.
            setItems(CollectionItem.fromCollectionItems(listOf(SCollectionItem().apply { id = "item-1"; link = SLink().apply { id = "L1"; title = "All shows" } }), "COL-1"), true)
        }
        // The single renderer from createComponents; its visibleItems hold the item set above.
        val renderer = rail.components.single()
        val trigger = CollectionItemClickTrigger(eventTracker, ClickEventMapper(), ClickEventHelper(), TrackerRegistry(), NetworkStatusChecker(context))
        eventTracker.trackCurrentScreen("home")

        // The position passed here, 2, comes back unchanged as the click's locationPosition.
        trigger.triggerClickEvent(renderer.visibleItems.single(), 2, renderer)
        discoveryEventTracker.flush()

        val click = http.events.map { it.payload }.filterIsInstance<InteractionClickPayload>().single()
        assertEquals("home", click.screenName)
        assertEquals("item-1", click.collectionId)
        assertEquals("link", click.contentType)
        assertEquals("All shows", click.targetText)
        assertEquals(2, click.locationPosition)
    }

    @Test
    fun aSeasonPickedIsStoredAndSentAsASeasonPickerClick() {
        // A fresh store, so lastClickedFilter can only have been set by this trigger call.
        val store = EventDataStore()
        val season = FilterOption("2", "2", "seasonNumber")
        eventTracker.trackCurrentScreen("show")

        // The model carries the label Season 2, position 1, the detail template id, the chosen
        // filter and seasons. The test expects the label as element and seasons as the last part
        // of the location: show|seasonpicker|seasons.
        TabbedFilterEventTrigger(eventTracker, store, ApptentiveTracker(), TrackerRegistry()).triggerModelEvent(
            TabbedComponentFilterEventModel(LabelsModel("Season 2"), 1, TabbedContentType.DETAIL.templateId, season, "seasons"),
        )
        discoveryEventTracker.flush()

        assertEquals(season, store.lastClickedFilter)
        val click = http.events.map { it.payload }.filterIsInstance<InteractionClickPayload>().single()
        assertEquals("Season 2", click.element)
        assertEquals("show|seasonpicker|seasons", click.location)
        assertEquals(1, click.locationPosition)
    }

    @Test
    fun aCastConnectionIsSentOnceAsACastSuccess() {
        val context: Context = RuntimeEnvironment.getApplication()
        // Makes the application Context available through Koin for the duration of this test.
        org.koin.core.context.loadKoinModules(module { single { context } })
        val trigger = CastStateTrigger(eventTracker, ApptentiveTracker())

        // Feeds five states in order. The test expects exactly two CAST_SUCCESS payloads: one for
        // the first 4, none for the 4 that repeats it, and one more for the 4 that follows 2.
        listOf(1, 4, 4, 2, 4).forEach(trigger::onCastStateChanged)
        discoveryEventTracker.flush()

        val sent = http.events.map { it.payload }.filterIsInstance<VideoPlayerPayload>()
        assertEquals(listOf(VideoPlayerPayload.ActionType.CAST_SUCCESS, VideoPlayerPayload.ActionType.CAST_SUCCESS), sent.map { it.actionType })
    }

    @Test
    fun backAfterClosingThePlayerIsNotSentAndElsewhereItTargetsTheScreenBefore() {
        val backTracker = BackNavigationTracker(eventTracker)
        // First pass: on video, a close click is followed by back. The test expects this back not
        // to be sent.
        eventTracker.trackCurrentScreen("video")
        eventTracker.trackClick(ClickEventPayload(element = "close"))
        backTracker.trackBackButton()
        // Second pass: a tile click leads from home to shows, and back is pressed on shows. That
        // back should be sent with shows as its screen and home, the screen before it, as its
        // target.
        eventTracker.trackCurrentScreen("home")
        eventTracker.trackClick(ClickEventPayload(element = "tile", targetScreen = "shows"))
        eventTracker.trackCurrentScreen("shows")
        backTracker.trackBackButton()
        discoveryEventTracker.flush()

        val back = http.events.map { it.payload }.filterIsInstance<InteractionClickPayload>()
            .filter { it.element == "backbutton" }.single()
        assertEquals("shows", back.screenName)
        assertEquals("shows|backbutton|", back.location)
        assertEquals("ahc-go-app://home", back.targetURI)
    }

    @Test
    fun aNamedScreenErrorIsSentAsAUserFacingApiError() {
        eventTracker.trackCurrentScreen("search")

        // Passes a name and a user-visible message. The expected payload is a USER_FACING error of
        // type general-apierror carrying both strings unchanged.
        ScreenEventTriggerImpl(ErrorEventTrigger(eventTracker)).onNamedError("search failed", "Try again later")
        discoveryEventTracker.flush()

        val error = http.events.map { it.payload }.filterIsInstance<ErrorPayload>().single()
        assertEquals(ErrorPayload.ActionType.USER_FACING, error.action)
        assertEquals("general-apierror", error.type)
        assertEquals("search failed", error.name)
        assertEquals("Try again later", error.message)
    }

    @Test
    fun anAccountNavItemClickIsSentAsANavigationClickAndAnAccountBrowse() {
        val context: Context = RuntimeEnvironment.getApplication()
        // The current profile is an unstubbed Mockito mock, so each call on it returns Mockito's
        // default value.
        val tracker = NavigationEventTracker(
            context, eventTracker, BrowseEventInteractionManager(eventTracker),
            org.mockito.Mockito.mock(CurrentProfileUseCase::class.java),
        )

        // The test expects targetText, element and the browse screenName all to be account, the
        // first argument, rather than My Account or Account.
        tracker.onEvent(AnalyticsEvents.navBarItemClickEvent("account", "My Account", "Account", LocalNavBarItem::class.simpleName!!, ""), null)
        discoveryEventTracker.flush()

        val payloads = http.events.map { it.payload }
        val click = payloads.filterIsInstance<InteractionClickPayload>().single()
        assertEquals("account", click.targetText)
        assertEquals("account", click.element)
        // The same nav click should also produce exactly one browse, of account.
        assertEquals("account", payloads.filterIsInstance<BrowsePayload>().single().screenName)
    }
}
