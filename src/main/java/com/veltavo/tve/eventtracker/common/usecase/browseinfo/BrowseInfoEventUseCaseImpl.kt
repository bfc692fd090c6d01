/*
 * Saves browse info through the repository, which files it under the model's targetScreen.
 */
package com.veltavo.tve.eventtracker.common.usecase.browseinfo

import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.eventtracker.common.repository.browseinfo.BrowseInfoRepository

class BrowseInfoEventUseCaseImpl(private val repository: BrowseInfoRepository) : SaveBrowseInfoUseCase {
    override fun save(payload: BrowseInfoModel) {
        repository.saveBrowseInfo(payload)
    }
}
