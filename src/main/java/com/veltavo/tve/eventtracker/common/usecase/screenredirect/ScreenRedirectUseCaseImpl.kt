/*
 * Returns to the referring screen by making it current. With no referrer, nothing changes. The
 * referring fields themselves are kept.
 */
package com.veltavo.tve.eventtracker.common.usecase.screenredirect

import com.veltavo.tve.eventtracker.common.repository.screeninfo.ScreenInfoRepository

class ScreenRedirectUseCaseImpl(private val repository: ScreenInfoRepository) : ScreenRedirectUseCase {
    override fun redirect() {
        repository.getScreenInfo().referringScreenName?.let { repository.setCurrentScreen(it) }
    }
}
