package com.veltavo.adtech.core.models

/**
 * Describes a view that obstructs the ad and the reason it is there.
 */
data class ObstructingView(val id: Int, val purpose: ObstructionPurpose) {

    /**
     * States why a view covers the ad.
     */
    enum class ObstructionPurpose {
        VIDEO_CONTROLS,
        CLOSE_AD,
        OTHER
    }
}
