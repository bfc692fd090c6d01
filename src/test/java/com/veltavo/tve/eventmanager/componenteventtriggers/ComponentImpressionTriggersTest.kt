/*
 * Drives ComponentImpressionTriggers and NavigationEventTracker against a Koin-built EventTracker
 * and checks the payloads that reach RecordingHttpService. Koin starts with only the app, plugin,
 * impression, click and browse modules, and a DiscoveryEventTracker over the recorder is
 * registered on the resolved EventTracker. A ListShowModel goes through the impression trigger,
 * and a MenuItemClicked event goes through the navigation tracker. Both collaborators share one
 * CurrentProfileUseCase, and flush then hands the queued events to the recorder.
 */
package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.tve.eventtracker.RecordingHttpService
import com.veltavo.tve.eventtracker.testDiscoveryEventTracker
import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.Gson
import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.InteractionClickPayload
import com.veltavo.android.events.payloads.InteractionImpressionPayload
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.analytics.MenuItemClicked
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import com.veltavo.tve.data.model.DiscoveryEventTrackerAttributes
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.data.model.events.KnownNetworks
import com.veltavo.tve.data.model.events.NetworkTracker
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.eventmanager.analytictrackers.BrowseEventInteractionManager
import com.veltavo.tve.eventmanager.analytictrackers.NavigationEventTracker
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.di.module as browseModule
import com.veltavo.tve.eventtracker.click.di.clickModule
import com.veltavo.tve.eventtracker.common.di.appModule
import com.veltavo.tve.eventtracker.impression.di.impressionModule
import com.veltavo.tve.eventtracker.plugin.di.getPluginModule
import com.veltavo.tve.presentation.badge.BadgingUseCase
import com.veltavo.tve.ui.components.models.ListShowModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A shown rail tile and a nav-bar click reach the events sender as interaction events. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class ComponentImpressionTriggersTest {

    /**
     * Runs after the test whether it passed or failed.
     */
    @After
    fun tearDown() {
        // Stops the global context so the next startKoin finds none running.
        stopKoin()
        // Luna keeps its own KoinApplication apart from the global one, so it is closed as well.
        LunaKoinContext.koinApplication.close()
    }

    @Test
    fun showImpressionAndNavClickAreSent() {
        val http = RecordingHttpService()
        val app = RuntimeEnvironment.getApplication()
        val discoveryEventTracker = testDiscoveryEventTracker(http)
        // Loaded here, not through getLoadedModules(), which loads only once per JVM.
        val koin = startKoin { modules(appModule, getPluginModule(), impressionModule, clickModule, browseModule) }.koin
        val eventTracker: EventTracker = koin.get()
        eventTracker.register(discoveryEventTracker, "ahc")
        // The one profile instance is shared by the impression trigger and the navigation tracker.
        val profile = CurrentProfileUseCase(LunaInitializer())
        // Only the id, the collection id and the resulting content type are checked. The test
        // expects contentType show for this ListShowModel, and the other fields just fill the
        // constructor.
        val show = ListShowModel(
            collectionId = "rail-1", type = ParcelableState.ReadyState, id = "SHW-1", template = "standard", title = "The Sea",
            description = "", image = "", showName = "The Sea", url = "/show/the-sea", isPersonalized = false, networkLogo = "",
            playbackAllowed = true, isFavorite = false, parentIndex = 2, parentCollectionId = null, internalName = "popular",
        )

        ComponentImpressionTriggers(eventTracker, profile, BadgingUseCase(ConfigStore(Gson()))).triggerListShowImpression(show, true)
        // The MenuItemClicked map gives title Shows and alias shows. The expected targetText is
        // the lower-case shows.
        NavigationEventTracker(app, eventTracker, BrowseEventInteractionManager(eventTracker), profile)
            .onEvent(MenuItemClicked(mutableMapOf("title" to "Shows", "navBarType" to "RemoteNavBarItem", "alias" to "shows")), null)
        discoveryEventTracker.flush()

        // single() also proves that exactly one impression was sent.
        val impression = http.events.map { it.payload }.filterIsInstance<InteractionImpressionPayload>().single()
        assertEquals(listOf("SHW-1", "rail-1", "show"), listOf(impression.contentId, impression.collectionId, impression.contentType))
        // single() also proves that exactly one click was sent.
        val click = http.events.map { it.payload }.filterIsInstance<InteractionClickPayload>().single()
        assertEquals("shows", click.targetText)
    }
}
