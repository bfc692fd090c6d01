/*
 * Binds PurchaseEligibilityUseCase to a PurchaseCheckoutUseCase over the scope's
 * PurchaseRepository; the implementation name differs from the interface, so trace behaviour
 * through the concrete class.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.PurchaseRepository
import com.veltavo.luna.domain.usecases.purchase.PurchaseCheckoutUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseEligibilityUseCase
import org.koin.core.scope.Scope

object PurchaseCheckUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> PurchaseEligibilityUseCase {
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): PurchaseEligibilityUseCase =
        PurchaseCheckoutUseCase(scope.get<PurchaseRepository>())
}
