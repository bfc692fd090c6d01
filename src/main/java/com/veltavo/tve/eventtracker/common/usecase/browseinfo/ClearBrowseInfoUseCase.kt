/*
 * Use-case contract that clears the stored browse info for one screen name.
 */
package com.veltavo.tve.eventtracker.common.usecase.browseinfo

interface ClearBrowseInfoUseCase {
    fun clear(screenName: String)
}
