/*
 * A subscription use case holding a SubscriptionStatusUseCase, with no members.
 */
package com.veltavo.luna.domain.usecases.subscriptions

class SubscriptionCancelUseCase(private val subscriptionStatusUseCase: SubscriptionStatusUseCase)
