/*
 * Acts as an analytics plugin that forwards page loads and page refreshes to the inherited
 * browse-event tracking and ignores other event types. A page load is tracked from its
 * PageLoadRequest context. A page refresh is tracked from its routeId value, wrapped as a new
 * PageLoadRequest.
 */
package com.veltavo.tve.presentation.providers

import com.veltavo.luna.analytics.Analyticable
import com.veltavo.luna.analytics.AnalyticsEvent
import com.veltavo.luna.analytics.AnalyticsPlugin
import com.veltavo.luna.analytics.PageLoad
import com.veltavo.luna.analytics.PageRefresh
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.tve.eventmanager.analytictrackers.BrowseEventInteractionManager
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.ui.components.utils.CmpSource
import com.veltavo.tve.ui.components.utils.ElementType

/**
 * Analytics plugin that forwards page load and page refresh events to browse event tracking.
 */
class RouteAnalyticsTracker(
    private val eventManager: EventTracker,
) : BrowseEventInteractionManager(eventManager), AnalyticsPlugin {


    override fun onEvent(
        event: AnalyticsEvent, eventContextData: Analyticable?,
    ) {
        dispatchEvent(event, eventContextData)
    }

    /**
     * True when the route contains the search source value and the last clicked element was not
     * the back button. A search route reached by a back press is therefore still tracked.
     */
    fun isSearchRoute(targetRoute: String) =
        eventManager.getScreenInfo().lastClickedElement != ElementType.BACKBUTTON.value
                && targetRoute.contains(CmpSource.SEARCH.value)


    fun dispatchEvent(
        analyticsEvent: AnalyticsEvent,
        eventContextData: Analyticable?,
    ) {
        when (analyticsEvent) {
            is PageLoad -> {
                trackPageView(analyticsEvent, eventContextData)
            }
            is PageRefresh -> {
                trackRouteEvent(analyticsEvent)
            }
        }
    }

    fun trackRouteEvent(pageRefresh: PageRefresh) {
        // A missing value map or routeId gives "", which is still tracked as the target page
        // unless it counts as a search route.
        val value = pageRefresh.value?.get("routeId") ?: ""
        if (!isSearchRoute(value)) {
            trackBrowseEvent(
                pageRefresh,
                PageLoadRequest(targetPage = value),
            )
        }
    }

    fun trackPageView(
        analyticsEvent: AnalyticsEvent,
        eventContextData: Analyticable?,
    ) {

        // Null context data, or context data that is not a PageLoadRequest, means nothing is
        // tracked. The /live-now page is skipped.
        val pageLoadData = eventContextData as? PageLoadRequest
        pageLoadData?.let {
            if (it.targetPage != "/live-now") {
                trackBrowseEvent(analyticsEvent, it)
            }
        }

    }

    companion object

}
