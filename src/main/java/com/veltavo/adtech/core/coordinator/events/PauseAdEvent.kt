package com.veltavo.adtech.core.coordinator.events

import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.StreamPosition

/**
 * Both position and PDT are kept so legacy pause ad reports can be placed on the stream timeline.
 */
@Deprecated("Only used in legacy integration. New Pause Ads overlay driven directly from player event bus")
sealed class PauseAdEvent : PlayerEvent(), PlayheadEvent {

    /**
     * Emitted legacy Ad module when it shows Pause Ad Overlay
     */
    data class PauseAdShown(
        override val position: StreamPosition,
        override val pdt: PdtValue
    ): PauseAdEvent()

    /**
     * Emitted legacy Ad module when it hides Pause Ad Overlay.
     */
    data class PauseAdHidden(
        override val position: StreamPosition,
        override val pdt: PdtValue
    ): PauseAdEvent()

    /**
     * Only used by legacy integration.
     */
    data class PauseAdError(
        override val position: StreamPosition,
        override val pdt: PdtValue,
        val exception: Exception
    ): PauseAdEvent()
}
