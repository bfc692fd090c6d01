/*
 * Supplies the PurchaseConfigUseCase binding with a PurchaseCancelOperation, which receives the
 * InAppPurchaseRepository rather than the PurchaseRepository taken by the check, restore and
 * finish factories.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.InAppPurchaseRepository
import com.veltavo.luna.domain.usecases.purchase.PurchaseCancelOperation
import com.veltavo.luna.domain.usecases.purchase.PurchaseConfigUseCase
import org.koin.core.scope.Scope

object PurchaseCancelUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> PurchaseConfigUseCase {
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): PurchaseConfigUseCase =
        PurchaseCancelOperation(
            scope.get<InAppPurchaseRepository>()
        )
}
