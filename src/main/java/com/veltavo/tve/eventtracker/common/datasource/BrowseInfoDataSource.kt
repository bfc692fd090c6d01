package com.veltavo.tve.eventtracker.common.datasource

import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel

/**
 * Browse info in memory, keyed by the screen it belongs to.
 */
class BrowseInfoDataSource {
    private val browseInfo = mutableMapOf<String, BrowseInfoModel>()

    @Synchronized
    fun save(screenName: String, model: BrowseInfoModel) {
        browseInfo[screenName] = model
    }

    @Synchronized
    fun get(screenName: String): BrowseInfoModel? = browseInfo[screenName]

    @Synchronized
    fun clear(screenName: String) {
        browseInfo.remove(screenName)
    }
}
