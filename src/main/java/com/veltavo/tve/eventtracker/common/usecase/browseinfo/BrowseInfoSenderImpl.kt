/*
 * Looks up the browse info saved for a screen name. Returns null when none was saved or it was
 * cleared.
 */
package com.veltavo.tve.eventtracker.common.usecase.browseinfo

import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.eventtracker.common.repository.browseinfo.BrowseInfoRepository

class BrowseInfoSenderImpl(private val repository: BrowseInfoRepository) : GetBrowseInfoUseCase {
    override fun get(screenName: String): BrowseInfoModel? = repository.getBrowseInfo(screenName)
}
