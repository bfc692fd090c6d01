/*
 * Use-case contract that reads a screen's browse info, or null when none exists.
 */
package com.veltavo.tve.eventtracker.common.usecase.browseinfo

import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel

interface GetBrowseInfoUseCase {
    fun get(screenName: String): BrowseInfoModel?
}
