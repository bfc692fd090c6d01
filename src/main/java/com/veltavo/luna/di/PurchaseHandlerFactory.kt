/*
 * Holds a Koin definition for PurchasePackageUseCase, built from sonicRepository and the
 * products-for-package use case.
 */
package com.veltavo.luna.di

import com.veltavo.luna.domain.usecases.purchase.PurchasePackageUseCase
import org.koin.core.definition.Definition

val PurchaseHandlerFactory: Definition<PurchasePackageUseCase> = {
    PurchasePackageUseCase(
        sonicRepository = get(),
        getProductsForPackageUseCase = get()
    )
}
