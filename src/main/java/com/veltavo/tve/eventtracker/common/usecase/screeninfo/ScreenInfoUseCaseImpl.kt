/*
 * Reads the repository's current screen info, which handlers pass into payload building at the
 * moment they run.
 */
package com.veltavo.tve.eventtracker.common.usecase.screeninfo

import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.common.repository.screeninfo.ScreenInfoRepository

class ScreenInfoUseCaseImpl(private val repository: ScreenInfoRepository) : ScreenInfoUseCase {
    override fun invoke(): ScreenInfoModel = repository.getScreenInfo()
}
