/*
 * Sends a browse event for a tab page load only when the load's routeId matches the current
 * screen's link text. The check ignores case. The event takes its screen name from the tracker's
 * current screen info and its loading time from the event properties.
 */
package com.veltavo.tve.eventmanager.analytictrackers

import com.veltavo.luna.analytics.AnalyticsEvent
import com.veltavo.luna.analytics.AnalyticsPlugin
import com.veltavo.luna.analytics.Analyticable
import com.veltavo.luna.analytics.TabPageLoad
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import java.util.Locale

class RouteEventTracker(
    private val eventManager: EventTracker
) :
    AnalyticsPlugin {

    companion object

    private fun getLoadingTime(event: AnalyticsEvent) =
        (event.properties as HashMap<String, String>)["loadingTime"]?.toLong()
            ?: 0L

    override fun onEvent(event: AnalyticsEvent, eventContextData: Analyticable?) {
        trackRouteEvent(event)
    }

    private fun trackRouteEvent(event: AnalyticsEvent) {
        if (event is TabPageLoad) {
            // The route id is the only property used to decide whether this load belongs to the
            // current screen.
            val linkText = (event.properties as HashMap<String, String>)["routeId"]

            if (matchesCurrentLinkText(linkText)) {
                val screenName = eventManager.getScreenInfo().screenName
                val browseEventModel =
                    BrowseEventModel(
                        screenName,
                        getLoadingTime(event),
                        1L
                    )
                eventManager.trackBrowse(browseEventModel)
            }
        }
    }

    private fun matchesCurrentLinkText(linkText: String?): Boolean {
        // Both sides are lowercased with the default locale. "Shows" and "shows" match, and a
        // missing routeId matches only when the current link text is also null.
        val currentLinkText = eventManager.getScreenInfo().linkText?.lowercase(Locale.getDefault())
        val currentItemIdLower = linkText?.lowercase(Locale.getDefault())

        return currentLinkText == currentItemIdLower
    }
}
