/*
 * Use-case contract that clears the stored impression info for one screen name.
 */
package com.veltavo.tve.eventtracker.common.usecase.impressioninfo

interface ClearImpressionInfoUseCase {
    fun clear(screenName: String)
}
