/*
 * Supplies a Koin definition function declared to yield a PurchaseTrackingUseCase, building it as
 * a PurchaseFlowUseCase2 over the PurchaseRepository resolved from the scope.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.PurchaseRepository
import com.veltavo.luna.domain.usecases.purchase.PurchaseFlowUseCase2
import com.veltavo.luna.domain.usecases.purchase.PurchaseTrackingUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PurchaseUseCaseFactory : (Scope, DefinitionParameters) -> PurchaseTrackingUseCase {
    /**
     * The declared type allows this only because PurchaseFlowUseCase2 is a
     * PurchaseTrackingUseCase.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PurchaseTrackingUseCase =
        PurchaseFlowUseCase2(scope.get<PurchaseRepository>())
}
