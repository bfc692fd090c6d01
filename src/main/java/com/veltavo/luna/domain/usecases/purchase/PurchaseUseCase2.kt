/*
 * Keeps the API repository and the billing feature as public constructor properties, with no body.
 */
package com.veltavo.luna.domain.usecases.purchase

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.features.purchase.PurchaseFeature

class PurchaseUseCase2(
    val sonicRepository: SonicApiRepository,
    val iapBillingClientProvider: PurchaseFeature
)
