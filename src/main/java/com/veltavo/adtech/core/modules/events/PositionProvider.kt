package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.OutputEvent

/**
 * An interface to provide access to current stream position.
 */
interface PositionProvider : OutputEvent {
    val position: StreamPosition

    companion object {
        /**
         * The position is lateinit and never assigned here, so reading it before a caller sets it
         * throws UninitializedPropertyAccessException.
         */
        val DEFAULT = object : PositionProvider { override lateinit var position: StreamPosition }
    }
}
