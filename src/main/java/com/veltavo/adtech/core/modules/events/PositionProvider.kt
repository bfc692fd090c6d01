package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.OutputEvent

/**
 * A module output that caps the timeline's trigger times: entries after [triggerTimeCap] do not
 * fire; null means no cap.
 */
interface PositionProvider : OutputEvent {
    val triggerTimeCap: StreamPosition?

    companion object {
        /**
         * No cap, the state before any module has set one.
         */
        val DEFAULT = object : PositionProvider { override val triggerTimeCap: StreamPosition? = null }
    }
}
