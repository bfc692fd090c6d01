package com.veltavo.tve.domain.publisher

/**
 * Told each time the signed-in sonic user id changes.
 */
interface UserIdObserver {
    fun onUserIdChanged(userId: String)
}
