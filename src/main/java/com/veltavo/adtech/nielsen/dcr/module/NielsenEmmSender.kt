package com.veltavo.adtech.nielsen.dcr.module

import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload

/**
 * Both methods return Unit, so no result or response code reaches the caller.
 */
internal interface NielsenEmmSender {

    /**
     * Sends the given payload for the app id and session id
     */
    fun sendPayload(appId: String, sessionId: String, payload: PlaybackPayload)

    /**
     * Sends an EMM ping to Nielsen built from the given URL template for the session id
     */
    fun sendEmmPing(emmPingUrlTemplate: String, sessionId: String)
}
