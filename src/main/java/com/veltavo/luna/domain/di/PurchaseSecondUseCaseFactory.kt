/*
 * Maps the PurchaseFinishUseCase interface to a PurchaseValidationUseCase instance built over the
 * PurchaseRepository resolved from the scope.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.PurchaseRepository
import com.veltavo.luna.domain.usecases.purchase.PurchaseFinishUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseValidationUseCase
import org.koin.core.scope.Scope

/**
 * Callers resolving PurchaseFinishUseCase never see the PurchaseValidationUseCase type directly.
 */
object PurchaseSecondUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> PurchaseFinishUseCase {
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): PurchaseFinishUseCase =
        PurchaseValidationUseCase(scope.get<PurchaseRepository>())
}
