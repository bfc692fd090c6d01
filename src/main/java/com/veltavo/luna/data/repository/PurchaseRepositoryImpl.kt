/*
 * Ties the domain PurchaseRepository to the data layer through an internal implementation built
 * from the Sonic API repository, the purchase store and the user-auth data source.
 */
package com.veltavo.luna.data.repository

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.datasources.PurchaseStore
import com.veltavo.luna.data.datasources.UserAuthDataSource
import com.veltavo.luna.domain.repository.PurchaseRepository

internal class PurchaseRepositoryImpl(
    private val sonicRepository: SonicApiRepository,
    private val purchaseStore: PurchaseStore,
    private val userAuthDataSource: UserAuthDataSource
) : PurchaseRepository
