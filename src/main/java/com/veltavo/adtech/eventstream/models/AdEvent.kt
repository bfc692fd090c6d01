package com.veltavo.adtech.eventstream.models

import com.veltavo.adtech.common.Duration

/**
 * Per-ad event; action is converted to the payload enum by toAdActionType.
 */
interface AdEvent : StreamEvent {
    val status: String
    val viewCount: Int
    val creativeName: String
    val action: AdAction
    val adId: String
    val assetId: String
    val breakType: String
    val campaignId: String
    val creativeId: String
    val duration: Duration
    val thirdPartyCreativeId: String
    val isSkippable: Boolean
    val adIndex: Int

    /**
     * value strings are camelCase, while constant names use underscores: PAUSE_START is
     * "pauseStart". Renaming a constant leaves the string unchanged.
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
