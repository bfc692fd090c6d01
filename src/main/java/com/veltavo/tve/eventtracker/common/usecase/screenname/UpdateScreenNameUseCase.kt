/*
 * Use-case contract that updates the tracked screen name from a click event.
 */
package com.veltavo.tve.eventtracker.common.usecase.screenname

import com.veltavo.tve.eventtracker.click.model.ClickEventPayload

interface UpdateScreenNameUseCase {
    fun update(clickEvent: ClickEventPayload)
}
