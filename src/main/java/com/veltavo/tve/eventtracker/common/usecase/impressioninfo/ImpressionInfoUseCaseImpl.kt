/*
 * Records a sent impression by adding its id to the list kept under its key. Repeated saves of the
 * same id are all kept.
 */
package com.veltavo.tve.eventtracker.common.usecase.impressioninfo

import com.veltavo.tve.eventtracker.common.model.ImpressionInfo
import com.veltavo.tve.eventtracker.common.repository.impressioninfo.ImpressionInfoRepository

class ImpressionInfoUseCaseImpl(private val repository: ImpressionInfoRepository) : SaveImpressionInfoUseCase {
    override fun save(payload: ImpressionInfo) {
        repository.saveImpressionInfo(payload)
    }
}
