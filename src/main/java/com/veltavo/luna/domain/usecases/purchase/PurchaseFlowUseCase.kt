package com.veltavo.luna.domain.usecases.purchase

import com.veltavo.luna.domain.usecases.login.GetUserLoginStateUseCase
import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionStatusUseCase
import com.veltavo.luna.features.purchase.PurchaseFeature

/**
 * The purchase flow's steps (location check, login check, purchase, products of a package) on
 * the shared PurchaseFeature.
 */
class PurchaseFlowUseCase(
    val verifyUserLocationUseCase: SubscriptionStatusUseCase,
    val isUserLoggedInUseCase: GetUserLoginStateUseCase,
    val purchaseUseCase2: PurchaseUseCase2,
    val getProductsForPackageUseCase: GetProductsForPackageUseCase,
    val purchaseFeature: PurchaseFeature
)
