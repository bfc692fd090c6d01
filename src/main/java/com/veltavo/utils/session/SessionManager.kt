package com.veltavo.utils.session

import java.util.UUID

/**
 * Keeps the playback session id: a new random id per content load.
 */
class SessionManager : PlaybackSessionIdProvider {
    private var sessionId: String? = null

    @Synchronized
    override fun createSessionId(): String = UUID.randomUUID().toString().also { sessionId = it }

    @Synchronized
    override fun getSessionId(): String = sessionId ?: createSessionId()
}
