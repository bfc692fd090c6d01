package com.veltavo.ads.pausead

import com.veltavo.overlay.OverlayEvent

/**
 * The pause-ad overlay's data: where the creative image is.
 */
data class PauseAdData(val path: String) : OverlayEvent.OverlayData
