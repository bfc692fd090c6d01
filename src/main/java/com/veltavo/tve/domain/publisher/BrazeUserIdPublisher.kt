package com.veltavo.tve.domain.publisher

import com.veltavo.tve.braze.BrazeManager

/**
 * Switches the Braze user to the signed-in sonic user.
 */
class BrazeUserIdPublisher(private val brazeManager: BrazeManager) : UserIdObserver {
    override fun onUserIdChanged(userId: String) {
        brazeManager.changeUser(userId)
    }
}
