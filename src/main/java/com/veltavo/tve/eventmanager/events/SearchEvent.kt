package com.veltavo.tve.eventmanager.events

import com.veltavo.tve.braze.BrazeEventBase
import com.veltavo.tve.braze.SearchUsedEvent

/**
 * A search was run; Braze records only that search was used.
 */
data class SearchEvent(val searchQuery: String) : Event(), BrazeEventSource {
    override val brazeEvent: BrazeEventBase get() = SearchUsedEvent()
}
