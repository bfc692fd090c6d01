/*
 * Answers requests for PurchaseRestoreUseCase with a PurchaseDetailsUseCase built on the
 * PurchaseRepository from the scope, so restore callers run the details implementation.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.PurchaseRepository
import com.veltavo.luna.domain.usecases.purchase.PurchaseDetailsUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseRestoreUseCase
import org.koin.core.scope.Scope

object PurchaseRepoUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> PurchaseRestoreUseCase {
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): PurchaseRestoreUseCase =
        PurchaseDetailsUseCase(
            scope.get<PurchaseRepository>()
        )
}
