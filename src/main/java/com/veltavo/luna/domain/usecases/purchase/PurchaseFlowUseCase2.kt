/*
 * Implements PurchaseTrackingUseCase around a PurchaseRepository and adds no members.
 */
package com.veltavo.luna.domain.usecases.purchase

import com.veltavo.luna.domain.repository.PurchaseRepository

class PurchaseFlowUseCase2(private val repository: PurchaseRepository) : PurchaseTrackingUseCase
