/*
 * Implements PurchaseDataSource over a held PurchaseFeature and adds no members.
 */
package com.veltavo.luna.infrastructure.datasources

import com.veltavo.luna.features.purchase.PurchaseFeature

class PurchaseDataSourceImpl(private val purchaseFeature: PurchaseFeature) : PurchaseDataSource
