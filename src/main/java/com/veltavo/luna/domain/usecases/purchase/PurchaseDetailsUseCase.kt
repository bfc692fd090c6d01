/*
 * Implements PurchaseRestoreUseCase around a PurchaseRepository and adds no members.
 */
package com.veltavo.luna.domain.usecases.purchase

import com.veltavo.luna.domain.repository.PurchaseRepository

class PurchaseDetailsUseCase(private val repository: PurchaseRepository) : PurchaseRestoreUseCase
