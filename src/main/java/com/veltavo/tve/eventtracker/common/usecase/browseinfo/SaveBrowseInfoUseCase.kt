/*
 * Use-case contract that stores one BrowseInfoModel for later lookup.
 */
package com.veltavo.tve.eventtracker.common.usecase.browseinfo

import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel

interface SaveBrowseInfoUseCase {
    fun save(payload: BrowseInfoModel)
}
