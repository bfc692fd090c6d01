/*
 * Passes browse info to and from the in-memory data source. Each model is stored under its
 * targetScreen, so that screen's browse and error events can find it by screen name.
 */
package com.veltavo.tve.eventtracker.common.repository.browseinfo

import com.veltavo.tve.eventtracker.common.datasource.BrowseInfoDataSource
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel

/**
 * Keeps browse info under the screen the click opened.
 */
class BrowseInfoRepositoryImpl(private val dataSource: BrowseInfoDataSource) : BrowseInfoRepository {

    override fun saveBrowseInfo(browseInfoModel: BrowseInfoModel) {
        // A later save for the same targetScreen replaces the earlier model.
        dataSource.save(browseInfoModel.targetScreen, browseInfoModel)
    }

    override fun clearBrowseInfo(screenName: String) {
        dataSource.clear(screenName)
    }

    override fun getBrowseInfo(screenName: String): BrowseInfoModel? = dataSource.get(screenName)
}
