/*
 * Holds the billing feature, the API repository, the token-saving use case and the error mapper as
 * constructor dependencies, with no body.
 */
package com.veltavo.luna.domain.usecases.login

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.features.purchase.PurchaseFeature
import com.veltavo.luna.mappers.LunaErrorMapper

class PurchaseLoginUseCase(
    val iapBillingClientProvider: PurchaseFeature,
    val sonicRepository: SonicApiRepository,
    private val updateUserTokenUseCase: UpdateUserTokenUseCase,
    private val lunaErrorMapper: LunaErrorMapper
)
