/*
 * Makes the named screen the current one. Its deep link is updated, and the referring click's
 * fields are kept.
 */
package com.veltavo.tve.eventtracker.common.usecase.screeninfo

import com.veltavo.tve.eventtracker.common.repository.screeninfo.ScreenInfoRepository

class ScreenInfoSenderImpl(private val repository: ScreenInfoRepository) : SetCurrentScreenUseCase {
    override fun set(currentScreenName: String) {
        repository.setCurrentScreen(currentScreenName)
    }
}
