/*
 * Forgets every impression id kept for a screen key. It goes straight to the data source, not
 * through the repository.
 */
package com.veltavo.tve.eventtracker.common.usecase.impressioninfo

import com.veltavo.tve.eventtracker.common.datasource.ImpressionInfoDataSource

class ImpressionInfoSenderImpl(private val dataSource: ImpressionInfoDataSource) : ClearImpressionInfoUseCase {
    override fun clear(screenName: String) {
        dataSource.clear(screenName)
    }
}
