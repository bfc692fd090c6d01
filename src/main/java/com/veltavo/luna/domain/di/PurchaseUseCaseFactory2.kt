/*
 * Hands Koin a PurchaseUseCase under the PurchaseReceiptUseCase type, so consumers of this
 * function see only that type.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.purchase.PurchaseReceiptUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the [PurchaseUseCase] lambda consumed when composing the DI container.
 */
object PurchaseUseCaseFactory2 : Function2<Scope, DefinitionParameters, PurchaseReceiptUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): PurchaseReceiptUseCase {
        // PurchaseUseCase must be a subtype of PurchaseReceiptUseCase for this return to compile;
        // its one dependency comes from the scope by type.
        return PurchaseUseCase(scope.get())
    }
}
