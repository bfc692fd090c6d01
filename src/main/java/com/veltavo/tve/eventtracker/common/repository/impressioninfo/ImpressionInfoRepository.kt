/*
 * Contract for saving impression info and reading back, per screen name, either pending or all
 * impressions.
 */
package com.veltavo.tve.eventtracker.common.repository.impressioninfo

import com.veltavo.tve.eventtracker.common.model.ImpressionInfo

interface ImpressionInfoRepository {
    fun saveImpressionInfo(data: ImpressionInfo)
    fun getPendingImpressions(screenName: String): List<String?>
    fun getImpressions(screenName: String): List<String?>
}
