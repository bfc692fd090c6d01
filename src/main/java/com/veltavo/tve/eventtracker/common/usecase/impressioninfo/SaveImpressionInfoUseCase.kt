/*
 * Use-case contract that saves one ImpressionInfo record for later reads.
 */
package com.veltavo.tve.eventtracker.common.usecase.impressioninfo

import com.veltavo.tve.eventtracker.common.model.ImpressionInfo

interface SaveImpressionInfoUseCase {
    fun save(payload: ImpressionInfo)
}
