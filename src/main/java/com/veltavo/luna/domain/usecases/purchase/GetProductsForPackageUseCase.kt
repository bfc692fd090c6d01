/*
 * Gathers the API repository, billing feature, in-app purchase repository and a dispatcher
 * provider as private constructor dependencies, and declares no further members.
 */
package com.veltavo.luna.domain.usecases.purchase

import com.veltavo.common.coroutines.DispatcherProvider
import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.repository.InAppPurchaseRepository
import com.veltavo.luna.features.purchase.PurchaseFeature

class GetProductsForPackageUseCase(
    private val sonicRepository: SonicApiRepository,
    private val iapBillingClientProvider: PurchaseFeature,
    private val inAppPurchaseRepository: InAppPurchaseRepository,
    private val coroutineContextProvider: DispatcherProvider
)
