package com.veltavo.tve.eventtracker.search.model

import com.veltavo.android.events.payloads.SearchPayload
import com.veltavo.tve.eventtracker.common.model.EventData

/**
 * A search run: its query, how many results came back, the page and the results shown.
 */
data class SearchEventPayload(
    val queryText: String,
    val resultsCount: Int,
    val page: Int,
    val searchResultsList: List<SearchPayload.SearchResult>,
    val immediately: Boolean = false,
) : EventData {
    override fun isImmediately(): Boolean = immediately
}
