package com.veltavo.adtech.core.services

interface SessionStore {

    /**
     * Stores the session id to associate events with, or removes the stored one when null
     *
     * @param sessionId optional session id to associate events with
     */
    fun saveSessionId(sessionId: String?)
    /**
     * Returns null when no id is stored.
     */
    fun getSessionId(): String?
}
