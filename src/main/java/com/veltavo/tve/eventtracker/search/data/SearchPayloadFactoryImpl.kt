/*
 * Builds a SearchPayload from a search event's query, result count, page and results. It adds the
 * current screen's name and URI, and no referrer or browse info.
 */
package com.veltavo.tve.eventtracker.search.data

import com.veltavo.android.events.payloads.SearchPayload
import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.EventData
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.search.model.SearchEventPayload

class SearchPayloadFactoryImpl : SearchPayloadFactory {
    override fun createPayload(eventData: EventData, screenInfoModel: ScreenInfoModel): DiscoveryPayload {
        // Callers must pass a SearchEventPayload. Any other EventData makes this cast throw.
        val search = eventData as SearchEventPayload
        return SearchPayload(search.queryText, search.resultsCount, search.page, search.searchResultsList).apply {
            screenName = screenInfoModel.screenName
            screenURI = screenInfoModel.screenURI
        }
    }
}
