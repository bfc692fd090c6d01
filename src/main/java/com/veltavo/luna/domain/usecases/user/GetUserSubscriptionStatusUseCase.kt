/*
 * Subscription status interface with no members; UserProfileAccessUseCase implements it.
 */
package com.veltavo.luna.domain.usecases.user

interface GetUserSubscriptionStatusUseCase
