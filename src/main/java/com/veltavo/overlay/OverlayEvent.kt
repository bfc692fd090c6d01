/*
 * Closed set of overlay events: clear, reset, and per-index visibility or data changes whose
 * optional payloads implement OverlayData.
 */
package com.veltavo.overlay

sealed class OverlayEvent {
    object OverlayClearEvent : OverlayEvent()

    object OverlayResetEvent : OverlayEvent()

    data class OverlayStateEvent(
        val index: Int,
        val enable: Boolean,
        val data: OverlayData? = null,
    ) : OverlayEvent()

    data class OverlayDataChangeEvent(
        val index: Int,
        val data: OverlayData?,
    ) : OverlayEvent()

    interface OverlayData
}
