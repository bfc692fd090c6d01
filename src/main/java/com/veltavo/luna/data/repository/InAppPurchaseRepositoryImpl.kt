/*
 * Implements InAppPurchaseRepository over an infrastructure purchase data source, a local purchase
 * data source and a purchase store, with no members of its own.
 */
package com.veltavo.luna.data.repository

import com.veltavo.luna.data.datasources.PurchaseLocalDataSource
import com.veltavo.luna.domain.repository.InAppPurchaseRepository
import com.veltavo.luna.infrastructure.datasources.PurchaseDataSource

internal class InAppPurchaseRepositoryImpl(
    private val purchaseDataSource: PurchaseDataSource,
    private val purchaseLocalDataSource: PurchaseLocalDataSource,
    private val purchaseStore: com.veltavo.luna.data.datasources.PurchaseStore
) : InAppPurchaseRepository
