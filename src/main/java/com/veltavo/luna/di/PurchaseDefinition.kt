/*
 * Supplies the Koin definition lambda that builds PurchaseFeature2, resolving each of its
 * twenty-one dependencies from the container by type.
 */
package com.veltavo.luna.di

import com.veltavo.luna.features.purchase.PurchaseFeature2
import org.koin.core.definition.Definition

/**
 * As a bare Definition rather than a module, this has no effect until a module registers it, for
 * example with single(definition = PurchaseDefinition). Named arguments tie each resolved value to
 * its parameter regardless of order.
 */
val PurchaseDefinition: Definition<PurchaseFeature2> = {
    PurchaseFeature2(
        applicationContext = get(),
        getAllPackagesUseCase = get(),
        getProductsForPackageUseCase = get(),
        loginStateUseCase = get(),
        authFeature = get(),
        checkUserPackageEntitlementUseCase = get(),
        iapPurchaseUseCase = get(),
        iapBillingClientProvider = get(),
        registerPurchaseUseCase = get(),
        euPortabilityCheckUseCase = get(),
        checkRegisteredPurchaseUseCase = get(),
        iapAnalyticsEventPublisher = get(),
        refreshUserInfoCacheUseCase = get(),
        checkUserIapUseCase = get(),
        validateNoPausedSubscriptionUseCase = get(),
        storeSelectedPricePlanUseCase = get(),
        getSelectedPricePlanUseCase = get(),
        getSelectedProductUseCase = get(),
        clearSelectedPricePlanUseCase = get(),
        getActiveInAppPurchaseUseCase = get(),
        coroutineContextProvider = get()
    )
}
