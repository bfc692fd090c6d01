/*
 * Wraps the impression data source. Saves add an id under the info's key. Both getters read the
 * same list for a screen key, so pending and sent impressions return the same ids.
 */
package com.veltavo.tve.eventtracker.common.repository.impressioninfo

import com.veltavo.tve.eventtracker.common.datasource.ImpressionInfoDataSource
import com.veltavo.tve.eventtracker.common.model.ImpressionInfo

class ImpressionInfoRepositoryImpl(private val dataSource: ImpressionInfoDataSource) : ImpressionInfoRepository {

    override fun saveImpressionInfo(data: ImpressionInfo) {
        dataSource.add(data)
    }

    override fun getPendingImpressions(screenName: String): List<String?> = dataSource.get(screenName)

    override fun getImpressions(screenName: String): List<String?> = dataSource.get(screenName)
}
