/*
 * Reports an authentication event. If the event names a screen, that screen is made current first.
 * The use case then builds the payload from the event and the current screen info, and the
 * registered plugin sends it, at once if the event asks for that.
 */
package com.veltavo.tve.eventtracker.authentication.handler

import com.veltavo.tve.eventtracker.authentication.model.AuthenticationEventData
import com.veltavo.tve.eventtracker.authentication.usecase.AuthenticationUseCase
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.SetCurrentScreenUseCase
import com.veltavo.tve.eventtracker.plugin.EventPluginProvider

/**
 * An event naming a screen makes it the current one before the payload is built.
 */
class AuthenticationHandler(
    private val useCase: AuthenticationUseCase,
    private val screenInfoUseCase: ScreenInfoUseCase,
    private val setCurrentScreenUseCase: SetCurrentScreenUseCase,
    private val eventPluginProvider: EventPluginProvider,
) {
    fun handle(payload: AuthenticationEventData) {
        // This must run before screenInfoUseCase() is read on the next line, so the payload
        // carries the named screen. A null screenName leaves the current screen as it was.
        payload.screenName?.let { setCurrentScreenUseCase.set(it) }
        eventPluginProvider.getPlugin().trackEvent(useCase.execute(payload, screenInfoUseCase()), payload.isImmediately())
    }
}
