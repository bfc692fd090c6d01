/*
 * Subscription status interface with no members; PurchaseFlowUseCase holds one for location
 * checks.
 */
package com.veltavo.luna.domain.usecases.subscriptions

interface SubscriptionStatusUseCase
