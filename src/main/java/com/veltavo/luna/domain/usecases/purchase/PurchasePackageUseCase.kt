/*
 * Pairs the API repository with the product lookup use case, with no body.
 */
package com.veltavo.luna.domain.usecases.purchase

import com.veltavo.luna.data.SonicApiRepository

class PurchasePackageUseCase(
    val sonicRepository: SonicApiRepository,
    private val getProductsForPackageUseCase: GetProductsForPackageUseCase
)
