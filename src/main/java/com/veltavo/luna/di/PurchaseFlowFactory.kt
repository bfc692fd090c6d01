/*
 * Holds a Koin definition that builds GetProductsForPackageUseCase from sonicRepository, the
 * billing client provider, the in-app purchase repository and the coroutine context provider.
 */
package com.veltavo.luna.di

import com.veltavo.luna.domain.usecases.purchase.GetProductsForPackageUseCase
import org.koin.core.definition.Definition

val PurchaseFlowFactory: Definition<GetProductsForPackageUseCase> = {
    GetProductsForPackageUseCase(
        sonicRepository = get(),
        iapBillingClientProvider = get(),
        inAppPurchaseRepository = get(),
        coroutineContextProvider = get()
    )
}
