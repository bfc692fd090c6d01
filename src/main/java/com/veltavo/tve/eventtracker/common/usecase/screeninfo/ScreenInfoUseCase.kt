package com.veltavo.tve.eventtracker.common.usecase.screeninfo

import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

interface ScreenInfoUseCase {
    /**
     * Returns the screen currently shown, with the click that led to it.
     */
    operator fun invoke(): ScreenInfoModel
}
