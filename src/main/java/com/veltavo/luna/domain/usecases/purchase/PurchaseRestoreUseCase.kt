/*
 * Purchase use case interface with no members; PurchaseDetailsUseCase implements it.
 */
package com.veltavo.luna.domain.usecases.purchase

interface PurchaseRestoreUseCase
