package com.veltavo.tve.eventtracker.common.usecase.screenredirect

interface ScreenRedirectUseCase {
    /**
     * Makes the referring screen the current one again.
     */
    fun redirect()
}
