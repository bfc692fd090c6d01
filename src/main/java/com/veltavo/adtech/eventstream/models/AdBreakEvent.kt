/*
 * Adds ad-break fields to the shared StreamEvent contract, with an action of start or complete
 * whose value carries a lowercase string.
 */
package com.veltavo.adtech.eventstream.models

import com.veltavo.adtech.common.Duration

interface AdBreakEvent : StreamEvent {
    val action: AdBreakAction
    val numAds: Int
    val breakTitle: String?
    val breakIndex: Int
    val breakType: String
    val duration: Duration

    enum class AdBreakAction(
        val value: String,
    ) {
        START("start"),
        COMPLETE("complete"),
    }
}
