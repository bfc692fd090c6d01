/*
 * Implements the subscription status interface, holding only the API repository.
 */
package com.veltavo.luna.domain.usecases.subscriptions

import com.veltavo.luna.data.SonicApiRepository

class SubscriptionsUseCaseImpl(val sonicRepository: SonicApiRepository)
    : SubscriptionStatusUseCase
