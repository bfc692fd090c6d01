/*
 * Use-case contract that records the name of the screen now being shown.
 */
package com.veltavo.tve.eventtracker.common.usecase.screeninfo

interface SetCurrentScreenUseCase {
    fun set(currentScreenName: String)
}
