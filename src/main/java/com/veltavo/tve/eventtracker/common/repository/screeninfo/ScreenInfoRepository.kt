/*
 * Contract for tracking the current screen: set it by name, update it from a click event, and read
 * it back as a ScreenInfoModel.
 */
package com.veltavo.tve.eventtracker.common.repository.screeninfo

import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

interface ScreenInfoRepository {

    fun setCurrentScreen(currentScreenName: String)

    fun updateFromClick(clickEventPayload: ClickEventPayload)

    fun getScreenInfo(): ScreenInfoModel
}
