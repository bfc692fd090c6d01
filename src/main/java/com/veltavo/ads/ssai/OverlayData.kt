/*
 * Payloads for the ad overlay: ad start carries an optional end time and click-through URL, and
 * Dismissal hides the overlay.
 */
package com.veltavo.ads.ssai

import com.veltavo.overlay.OverlayEvent

sealed class OverlayData : OverlayEvent.OverlayData {

    data class AdStartOverlayData(

        val adEndTimeMs: kotlin.Long? = null,

        val clickThroughUrl: kotlin.String? = null,

        val interactiveAdProvider: kotlin.String? = null,

        val interactiveAdCreative: kotlin.String? = null,
    ) : OverlayData()

    internal object Dismissal : OverlayData()
}
