package com.veltavo.tve.eventtracker.common.usecase.screenname

import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.common.repository.screeninfo.ScreenInfoRepository

/**
 * Only a click that navigates becomes the referrer of the next screen.
 */
class ScreenNameUseCaseImpl(private val repository: ScreenInfoRepository) : UpdateScreenNameUseCase {
    override fun update(clickEvent: ClickEventPayload) {
        if (clickEvent.isNavigating) {
            repository.updateFromClick(clickEvent)
        }
    }
}
