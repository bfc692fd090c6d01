/*
 * Builds a CheckUserEntitlementsWrapperUseCase for Koin from two dependencies resolved in the
 * supplied scope.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.subscriptions.CheckUserEntitlementsWrapperUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds a [CheckUserEntitlementsWrapperUseCase] for Koin's module definition.
 */
object SubscriptionBundleFactory :
    Function2<Scope, DefinitionParameters, CheckUserEntitlementsWrapperUseCase> {
    /**
     * checkUserEntitlementsUseCase is itself looked up in Koin; SubscriptionStatusFactory builds
     * that type, so this resolution needs a matching definition registered in the scope.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): CheckUserEntitlementsWrapperUseCase = CheckUserEntitlementsWrapperUseCase(
        sonicRepository = scope.get(),
        checkUserEntitlementsUseCase = scope.get()
    )
}
