package com.veltavo.tve.eventmanager.data

import com.veltavo.luna.data.models.FilterOption

/**
 * Keeps the last filter the user clicked, so the load that follows can be matched to it.
 */
class EventDataStore {
    var lastClickedFilter: FilterOption? = null
        private set

    fun saveFilterOption(filterOption: FilterOption?) {
        lastClickedFilter = filterOption
    }
}
