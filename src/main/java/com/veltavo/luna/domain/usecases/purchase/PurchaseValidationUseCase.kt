/*
 * Implements PurchaseFinishUseCase around a PurchaseRepository and adds no members.
 */
package com.veltavo.luna.domain.usecases.purchase

import com.veltavo.luna.domain.repository.PurchaseRepository

class PurchaseValidationUseCase(private val repository: PurchaseRepository) : PurchaseFinishUseCase
