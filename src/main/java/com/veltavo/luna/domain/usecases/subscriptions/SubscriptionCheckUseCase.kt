package com.veltavo.luna.domain.usecases.subscriptions

import com.veltavo.luna.features.purchase.PurchaseFeature

/**
 * The in-app purchase check of PurchaseFeature2, on the shared PurchaseFeature.
 */
class SubscriptionCheckUseCase(
    val purchaseFeature: PurchaseFeature
)
