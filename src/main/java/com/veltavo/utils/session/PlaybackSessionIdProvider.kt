package com.veltavo.utils.session

/**
 * The id of the current playback session, sent with stream and ad requests.
 */
interface PlaybackSessionIdProvider {
    /** Starts a new playback session and returns its id. */
    fun createSessionId(): String

    /** The current session's id; starts one when there is none yet. */
    fun getSessionId(): String
}
