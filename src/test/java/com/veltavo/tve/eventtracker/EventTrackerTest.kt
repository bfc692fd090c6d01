/*
 * Tests the path from EventTracker and DiscoveryEventTracker tracking calls to IHttpService
 * batches, including session handling and retries. The first test runs a Koin-built EventTracker
 * through impression, click, browse and route page-load events. It checks the order, referrers and
 * session of what reaches the sender. The second test drives a DiscoveryEventTracker directly,
 * using a controlled clock and a sender that fails until it is switched over.
 */
package com.veltavo.tve.eventtracker

import android.app.Application
import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.payloads.BrowsePayload
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.InteractionClickPayload
import com.veltavo.android.events.payloads.InteractionImpressionPayload
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.tve.data.model.DiscoveryEventTrackerAttributes
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.data.model.events.KnownNetworks
import com.veltavo.tve.data.model.events.NetworkTracker
import com.veltavo.luna.analytics.TabPageLoad
import com.veltavo.tve.eventmanager.analytictrackers.RouteEventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.eventtracker.authentication.di.authenticationModule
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
import com.veltavo.tve.eventtracker.impression.model.ImpressionEventPayload
import android.content.Context
import android.net.ConnectivityManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventTrackerTest {

    /** The host's sender: records each batch and reports it sent. */
    private class RecordingHttpService : IHttpService {
        /**
         * Each sendData call adds one entry, so a test can count how many sends happened.
         */
        val batches = mutableListOf<List<DiscoveryEvent>>()
        /**
         * Null events are recorded as an empty batch, and success is always reported back to the
         * handler.
         */
        override fun sendData(events: List<DiscoveryEvent>?, eventHandler: IDiscoveryEventHandler?, lastSentTimeStamp: Long) {
            batches += events.orEmpty()
            eventHandler?.onSendSucceeded(events.orEmpty(), lastSentTimeStamp)
        }
        override fun onError(exception: DiscoveryEventsException?) = Unit
    }

    /**
     * The clock defaults to wall time. The session test passes its own clock so it can jump past
     * the session timeout.
     */
    private fun tracker(http: IHttpService, clock: () -> Long = System::currentTimeMillis) = testDiscoveryEventTracker(http, clock)

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun impressionClickBrowseAndRoutePageLoadReachTheSenderWithTheClickAsReferrer() {
        val http = RecordingHttpService()
        val discoveryEventTracker = tracker(http)
        // The modules getLoadedModules() loads, loaded here: it loads them only once per JVM.
        val koin = startKoin {
            modules(browseModule, clickModule, appModule, getPluginModule(), videoPlayerModule, getStateModule(),
                userProfileModule, getErrorModule(), impressionModule, getSearchModule(), authenticationModule)
        }.koin
        val eventTracker: EventTracker = koin.get()
        eventTracker.register(discoveryEventTracker, "ahc")

        eventTracker.trackCurrentScreen("home")
        eventTracker.trackImpression(ImpressionEventPayload(collectionId = "rail-1"))
        // The same collectionId is tracked twice, yet the test expects only one impression in the
        // batch.
        eventTracker.trackImpression(ImpressionEventPayload(collectionId = "rail-1"))
        eventTracker.trackClick(
            ClickEventPayload(
                contentId = "show-1",
                collectionId = "rail-1",
                element = "tile",
                targetText = "Show One",
                targetScreen = "show",
                locationContainer = "rail",
                internalName = "popular",
                locationPosition = 3,
                browseInfoPayload = BrowseInfoModel(contentId = "show-1", collectionId = "rail-1", screenName = "home", targetScreen = "show"),
            ),
        )
        // With immediately set to true, the batch is sent at once: it is read below without flush.
        // The test expects exactly one batch, holding SESSION, one impression, the click and the
        // browse, in that order.
        eventTracker.trackBrowse(BrowseEventModel("show", 120L, immediately = true))

        val events = http.batches.single()
        assertEquals(
            listOf(EventType.SESSION, EventType.INTERACTION, EventType.INTERACTION, EventType.BROWSE),
            events.map { it.type },
        )
        assertEquals("rail-1", (events[1].payload as InteractionImpressionPayload).collectionId)
        val click = events[2].payload as InteractionClickPayload
        assertEquals("home", click.screenName)
        // Location joins screen, locationContainer and internalName with |, giving
        // home|rail|popular.
        assertEquals("home|rail|popular", click.location)
        val browse = events[3].payload as BrowsePayload
        assertEquals("show", browse.screenName)
        // The referrer home and the contentId show-1 match the browse info of the click tracked
        // just before.
        assertEquals("home", browse.referringScreenName)
        assertEquals("show-1", browse.contentId)
        assertEquals(events[0].session!!.id, events[3].session!!.id)
        // The session counts as initialised once a batch carrying it has been sent successfully.
        // The second test shows it stays false after a failed send.
        assertEquals(true, discoveryEventTracker.isSessionInitialised())

        // A nav-bar click followed by Luna's page load for that route is a browse of the tab.
        eventTracker.trackClick(ClickEventPayload(element = "navbar", targetText = "Shows", targetScreen = "shows"))
        eventTracker.trackCurrentScreen("shows")
        // Only this load's routeId matches the nav click's targetScreen. The test expects one
        // browse, for shows, with the loadingTime string 250 read as 250L and the previous
        // browse's screen, show, as referrer.
        RouteEventTracker(eventTracker).onEvent(TabPageLoad(mutableMapOf("routeId" to "shows", "loadingTime" to "250")), null)
        // A movies load with no matching nav click is expected to produce no browse.
        RouteEventTracker(eventTracker).onEvent(TabPageLoad(mutableMapOf("routeId" to "movies", "loadingTime" to "90")), null)
        discoveryEventTracker.flush()

        val tabBrowse = http.batches.last().map { it.payload }.filterIsInstance<BrowsePayload>().single()
        assertEquals("shows", tabBrowse.screenName)
        assertEquals(250L, tabBrowse.contentLoadTime)
        assertEquals("show", tabBrowse.referringScreenName)
    }

    @Test
    fun anExpiredSessionIsReplacedAndAFailedBatchIsSentAgain() {
        // A mutable clock and a send switch: the first immediate send fails and the second
        // succeeds.
        var now = 1_000L
        var fail = true
        val sent = mutableListOf<List<DiscoveryEvent>>()
        val http = object : IHttpService {
            override fun sendData(events: List<DiscoveryEvent>?, eventHandler: IDiscoveryEventHandler?, lastSentTimeStamp: Long) {
                if (fail) {
                    eventHandler?.onSendFailed(events.orEmpty(), DiscoveryEventsException("down"))
                } else {
                    sent += events.orEmpty()
                    eventHandler?.onSendSucceeded(events.orEmpty(), lastSentTimeStamp)
                }
            }
            override fun onError(exception: DiscoveryEventsException?) = Unit
        }
        val tracker = tracker(http) { now }

        // Sent immediately and rejected, so its SESSION and BROWSE remain unsent and the session
        // stays uninitialised.
        tracker.trackEvent(BrowsePayload(BrowsePayload.ActionType.VIEW, "home", "", 0L, 1L, null), true)
        val first = tracker.getCurrentSessionState().id
        assertEquals(false, tracker.isSessionInitialised())
        // Moves the clock from 1 000 to 1 000 + SESSION_TIMEOUT_MS + 1, just past the timeout, so
        // the next event opens a new session.
        now += DiscoveryEventTracker.SESSION_TIMEOUT_MS + 1
        fail = false
        tracker.trackEvent(BrowsePayload(BrowsePayload.ActionType.VIEW, "show", "", 0L, 1L, null), true)

        // The one successful send carries the failed pair first, still under the first session id.
        // A new SESSION and BROWSE with a different id follow.
        val events = sent.single()
        assertEquals(
            listOf(EventType.SESSION, EventType.BROWSE, EventType.SESSION, EventType.BROWSE),
            events.map { it.type },
        )
        assertEquals(listOf(first, first), events.take(2).map { it.session!!.id })
        assertEquals(true, events[2].session!!.id != first)
        assertEquals(true, tracker.isSessionInitialised())
    }
}
