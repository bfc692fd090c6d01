/*
 * Extends StreamEvent with the fields of a single ad inside a break, such as its ids, duration,
 * indexes and break type, plus the player action being reported.
 */
package com.veltavo.adtech.eventstream.models

import com.veltavo.adtech.common.Duration

interface AdEvent : StreamEvent {
    val action: AdAction
    val isPaused: Boolean
    val assetId: String?
    val creativeName: String?
    val creativeId: String?
    val thirdPartyCreativeId: String?
    val adUnitId: String?
    val adId: String?
    val campaignId: String?
    val duration: Duration
    val adIndex: Int
    val breakIndex: Int
    val breakType: String

    /**
     * Each constant's value is its name in camelCase, and toAdActionType maps every constant to
     * AdPayload.ActionType.
     */
    enum class AdAction(val value: String) {
        START("start"),
        PROGRESS("progress"),
        PAUSE_START("pauseStart"),
        PAUSE_STOP("pauseStop"),
        SEEK_START("seekStart"),
        SEEK_STOP("seekStop"),
        BUFFER_START("bufferStart"),
        BUFFER_STOP("bufferStop"),
        RESUME("resume"),
        COMPLETE("complete"),
        STOP("stop");
    }
}
