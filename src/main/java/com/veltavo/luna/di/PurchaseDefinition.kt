package com.veltavo.luna.di

import com.veltavo.luna.features.purchase.PurchaseFeature2
import org.koin.core.definition.Definition

/**
 * Definition lambda only, registered elsewhere; named arguments keep the long dependency list safe
 * against constructor reordering.
 */
val PurchaseDefinition: Definition<PurchaseFeature2> = {
    PurchaseFeature2(
        context = get(),
        getUserLoginStateUseCase = get(),
        loginFeature = get(),
        checkUserEntitlementsWrapperUseCase = get(),
        subscriptionCheckUseCase = get(),
        purchaseFeature = get(),
        purchaseUseCase2 = get(),
        euPortabilityUseCase = get(),
        purchasePackageUseCase = get(),
        getProductsForPackageUseCase = get(),
        purchaseAnalytics = get(),
        purchaseFlowUseCase = get(),
        fetchAndStoreUserInformationUseCase = get(),
        purchaseReceiptUseCase = get(),
        subscriptionCancelUseCase = get(),
        purchaseFinishUseCase = get(),
        purchaseRestoreUseCase = get(),
        purchaseEligibilityUseCase = get(),
        purchaseTrackingUseCase = get(),
        purchaseConfigUseCase = get(),
        dispatcherProvider = get()
    )
}
