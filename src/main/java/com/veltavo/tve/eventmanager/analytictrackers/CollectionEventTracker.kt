/*
 * Handles only CollectionFilterLoad events and turns them into browse events for the current
 * screen. A load counts only when its properties hold a channel filter or a season filter. It also
 * counts only when that filter's id equals the last clicked filter recorded in EventDataStore. So
 * the click must be stored before the load arrives, or nothing is sent; unknown filters are only
 * logged.
 */
package com.veltavo.tve.eventmanager.analytictrackers

import com.veltavo.luna.analytics.AnalyticsEvent
import com.veltavo.luna.analytics.AnalyticsPlugin
import com.veltavo.luna.analytics.Analyticable
import com.veltavo.luna.analytics.CollectionFilterLoad
import com.veltavo.tve.eventmanager.data.EventDataStore
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import timber.log.Timber

class CollectionEventTracker(
    private val filterClickDataSource: EventDataStore,
    private val eventManager: EventTracker
) :
    AnalyticsPlugin {

    companion object {}

    override fun onEvent(event: AnalyticsEvent, eventContextData: Analyticable?) {
        trackCollectionEvent(event)
    }

    private fun trackCollectionEvent(event: AnalyticsEvent) {
        // Every other event type is ignored without logging.
        if (event is CollectionFilterLoad) {
            if (hasChannelFilter(event.properties) || hasSeasonFilter(event)) {
                val filterId = getFilterId(event.properties)
                val loadingTime = getLoadingTime(event)
                trackFilterLoad(filterId, loadingTime)
            } else {
                Timber.d("collection_events : unknown filter $event")
            }
        }
    }

    private fun hasChannelFilter(event: Map<String, String>) =
        event.containsKey("contentFilter[channel.id]")

    private fun hasSeasonFilter(event: AnalyticsEvent): Boolean =
        event.properties.containsKey("pf[seasonNumber]")

    private fun getFilterId(event: Map<String, String>): String? {
        // When both keys are present, the channel filter id is used and the season number is
        // ignored.
        val filterKey = if (hasChannelFilter(event)) "contentFilter[channel.id]" else "pf[seasonNumber]"
        return event[filterKey]
    }

    private fun getLoadingTime(event: AnalyticsEvent) =
        (event.properties as HashMap<String, String>)["loadingTime"]?.toLong()
            ?: 0L

    private fun trackFilterLoad(filterId: String?, loadingTime: Long) {
        val lastEvent = filterClickDataSource.lastClickedFilter

        // The filter id comes from a key already known to be present, so with no stored click the
        // comparison is false and nothing is sent.
        if (filterId == lastEvent?.id) {
            val screenName = eventManager.getScreenInfo().screenName
            val browseEventModel =
                BrowseEventModel(screenName, loadingTime, 1L)
            eventManager.trackBrowse(browseEventModel)
        }
    }
}
