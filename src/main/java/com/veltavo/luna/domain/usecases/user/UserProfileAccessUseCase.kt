/*
 * Implements GetUserSubscriptionStatusUseCase around the user profile store and the subscription
 * status use case, and declares no members of its own.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionStatusUseCase

class UserProfileAccessUseCase(
    private val userPersistentDataSource: UserProfileStore,
    private val subscriptionStatusUseCase: SubscriptionStatusUseCase
) : GetUserSubscriptionStatusUseCase
