package com.veltavo.tve.domain.publisher

import com.microsoft.appcenter.AppCenter

/**
 * Sets the user id on App Center, which the application starts, so its analytics and crash
 * reports carry the signed-in user.
 */
class DefaultUserIdPublisher : UserIdObserver {
    override fun onUserIdChanged(userId: String) {
        AppCenter.setUserId(userId)
    }
}
