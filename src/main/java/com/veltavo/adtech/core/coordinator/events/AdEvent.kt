package com.veltavo.adtech.core.coordinator.events

import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.StreamPosition

/**
 * Ad overlay events that also carry the playhead position and PDT at which they occurred.
 */
sealed class AdEvent : PlayerEvent(), PlayheadEvent {

    /**
     * Emitted when ad overlay reports that Ad was clicked.
     */
    data class Click(
        override val position: StreamPosition,
        override val pdt: PdtValue
    ) : AdEvent()

    /**
     * Only emitted by the legacy interactive Ad Overlay when it fails.
     */
    @Deprecated("Only used in legacy integration. New interactive ads overlay reports errors independently")
    data class AdInteractiveError(
        override val position: StreamPosition,
        override val pdt: PdtValue,
        val exception: Exception
    ) : AdEvent()
}
