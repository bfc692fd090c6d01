/*
 * Returns the impression ids kept for a screen key, or an empty list when none were saved.
 */
package com.veltavo.tve.eventtracker.common.usecase.impressioninfo

import com.veltavo.tve.eventtracker.common.repository.impressioninfo.ImpressionInfoRepository

class ImpressionInfoEventUseCaseImpl(private val repository: ImpressionInfoRepository) : GetImpressionInfoUseCase {
    override fun get(screenName: String): List<String?> = repository.getImpressions(screenName)
}
