/*
 * Contract for saving, reading and clearing browse info keyed by screen name; a read may return
 * null.
 */
package com.veltavo.tve.eventtracker.common.repository.browseinfo

import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel

interface BrowseInfoRepository {
    fun saveBrowseInfo(browseInfoModel: BrowseInfoModel)
    fun clearBrowseInfo(screenName: String)
    fun getBrowseInfo(screenName: String): BrowseInfoModel?
}
