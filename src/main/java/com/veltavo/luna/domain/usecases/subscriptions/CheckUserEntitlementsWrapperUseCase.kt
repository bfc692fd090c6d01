/*
 * Holds the API repository and an entitlements check use case as public properties.
 */
package com.veltavo.luna.domain.usecases.subscriptions

import com.veltavo.luna.data.SonicApiRepository

class CheckUserEntitlementsWrapperUseCase(
    val sonicRepository: SonicApiRepository,
    val checkUserEntitlementsUseCase: CheckUserEntitlementsUseCase
)
