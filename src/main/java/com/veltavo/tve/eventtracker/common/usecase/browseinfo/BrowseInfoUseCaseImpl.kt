/*
 * Drops the browse info saved for a screen name. Clearing a name with nothing saved does nothing.
 */
package com.veltavo.tve.eventtracker.common.usecase.browseinfo

import com.veltavo.tve.eventtracker.common.repository.browseinfo.BrowseInfoRepository

class BrowseInfoUseCaseImpl(private val repository: BrowseInfoRepository) : ClearBrowseInfoUseCase {
    override fun clear(screenName: String) {
        repository.clearBrowseInfo(screenName)
    }
}
