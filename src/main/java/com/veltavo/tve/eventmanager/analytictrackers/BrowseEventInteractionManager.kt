/*
 * Turns page loads into browse events. A page's target path is reduced to a section name, then
 * sent with the load time and a count of 1.
 */
package com.veltavo.tve.eventmanager.analytictrackers

import com.veltavo.luna.analytics.AnalyticsEvent
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.ui.components.utils.CmpSource

open class BrowseEventInteractionManager(private val eventManager: EventTracker) {

    /**
     * A missing "loadingTime" property gives 0; a value that is not a number makes toLong throw.
     */
    private fun getLoadingTime(event: AnalyticsEvent): Long =
        (event.properties as HashMap<String, String>)["loadingTime"]?.toLong() ?: 0L

    open fun trackBrowseEvent(event: AnalyticsEvent, eventContextData: PageLoadRequest) {
        val screenName =
            (resolveSection(eventContextData)).removePrefix("/")

        val browseEventModel =
            BrowseEventModel(screenName, getLoadingTime(event), 1L)

        eventManager.trackBrowse(browseEventModel)
    }

    open fun resolveSection(eventContextData: PageLoadRequest): String {
        val homeSection = CmpSource.HOME.value

        // The first matching prefix wins, so branch order matters. For example, "/on-now/x"
        // becomes "on-now/x" and maps to the WATCHLIVE value; an unmatched page is returned
        // without its leading slash.
        return eventContextData.targetPage
            .removePrefix("/")
            .let { targetPage ->
                when {
                    targetPage.startsWith(homeSection) -> homeSection
                    targetPage.startsWith(CmpSource.SHOWS.value) -> CmpSource.SHOWS.value
                    targetPage.startsWith(CmpSource.SEARCH.value) -> CmpSource.SEARCH.value
                    targetPage.startsWith(CmpSource.ACCOUNT.value) -> CmpSource.ACCOUNT.value
                    targetPage.startsWith("on-now") ||
                            targetPage.startsWith(CmpSource.LIVE.value) ->
                        CmpSource.WATCHLIVE.value

                    else -> targetPage
                }
            }
    }

    companion object
}
