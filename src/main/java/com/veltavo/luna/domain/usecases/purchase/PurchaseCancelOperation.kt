/*
 * Implements PurchaseConfigUseCase around an InAppPurchaseRepository and adds no members.
 */
package com.veltavo.luna.domain.usecases.purchase

import com.veltavo.luna.domain.repository.InAppPurchaseRepository

class PurchaseCancelOperation(private val repository: InAppPurchaseRepository) : PurchaseConfigUseCase
