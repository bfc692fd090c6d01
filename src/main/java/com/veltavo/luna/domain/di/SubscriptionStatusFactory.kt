/*
 * Binds the CheckUserEntitlementsUseCase interface to CheckUserEntitlementsUseCaseImpl for Koin,
 * wiring a user persistent data source and the Sonic repository from the scope.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.subscriptions.CheckUserEntitlementsUseCase
import com.veltavo.luna.domain.usecases.subscriptions.CheckUserEntitlementsUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Creates the [CheckUserEntitlementsUseCase] implementation. */
object SubscriptionStatusFactory :
    Function2<Scope, DefinitionParameters, CheckUserEntitlementsUseCase> {
    /**
     * SubscriptionBundleFactory asks the container for this interface, so when this function is
     * registered, the wrapper it builds receives the implementation returned here.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): CheckUserEntitlementsUseCase = CheckUserEntitlementsUseCaseImpl(
        userPersistentDataSource = scope.get(),
        sonicRepository = scope.get()
    )
}
