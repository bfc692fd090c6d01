/*
 * Use-case contract that returns a screen's impressions as a list of nullable strings.
 */
package com.veltavo.tve.eventtracker.common.usecase.impressioninfo

interface GetImpressionInfoUseCase {
    fun get(screenName: String): List<String?>
}
