package com.veltavo.tve.domain.publisher

/**
 * Hands each user id change on to every publisher, in list order.
 */
class MultiUserIdObserver(private val publishers: List<UserIdObserver>) : UserIdObserver {
    override fun onUserIdChanged(userId: String) {
        publishers.forEach { it.onUserIdChanged(userId) }
    }
}
