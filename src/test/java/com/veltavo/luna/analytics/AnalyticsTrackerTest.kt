/*
 * Checks that the AnalyticsTracker made by AnalyticsFactory.instance hands one tracked event, with
 * its context object, to every AnalyticsPlugin in its Koin graph. It also checks that the
 * analytics event builders set the names and property keys asserted here. RecordingPlugin keeps
 * each call so the test can inspect it.
 */
package com.veltavo.luna.analytics

import com.veltavo.luna.di.AnalyticsFactory
import com.veltavo.luna.features.analytics.AnalyticsTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module

class AnalyticsTrackerTest {

    private class RecordingPlugin : AnalyticsPlugin {
        val events = mutableListOf<Pair<AnalyticsEvent, Analyticable?>>()
        override fun onEvent(event: AnalyticsEvent, eventContextData: Analyticable?) {
            events += event to eventContextData
        }
    }

    @Test
    fun trackedEventReachesEveryPluginTheGraphDefines() {
        val first = RecordingPlugin()
        val second = RecordingPlugin()
        val context = object : Analyticable {}
        // A Koin application of its own, not started as the global context.
        val koin = koinApplication {
            modules(module {
                single<AnalyticsTracker>(definition = AnalyticsFactory.instance)
                // Named qualifiers let two plugins of the same type sit in one graph.
                single<AnalyticsPlugin>(named("first")) { first }
                single<AnalyticsPlugin>(named("second")) { second }
            })
        }.koin

        koin.get<AnalyticsTracker>().track(AnalyticsEvents.tabSelectedEvent("shows", 1200L), context)

        for (plugin in listOf(first, second)) {
            // single() fails unless each plugin got the event exactly once.
            val (event, data) = plugin.events.single()
            assertEquals("tab-page-load", event.name)
            // The app's trackers read these keys from a HashMap.
            assertEquals("shows", (event.properties as HashMap<String, String>)["routeId"])
            // The Long load time arrives as the string "1200".
            assertEquals("1200", event.properties["loadingTime"])
            assertEquals(context, data)
        }
    }

    @Test
    fun navBarClickCarriesTheKeysTheNavigationTrackerReads() {
        val event = AnalyticsEvents.navBarItemClickEvent("id1", "Home", "home-alias", "NavBarAction", "")

        assertEquals("nav-bar-item-click", event.name)
        assertEquals("Home", event.properties["title"])
        assertEquals("home-alias", event.properties["alias"])
        assertEquals("NavBarAction", event.properties["navBarType"])
    }
}
