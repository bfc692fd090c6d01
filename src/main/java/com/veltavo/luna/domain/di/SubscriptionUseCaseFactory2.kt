/*
 * Binds SubscriptionStatusUseCase to SubscriptionsUseCaseImpl, backed by SonicApiRepository. Being
 * internal, it is usable only inside this module.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionStatusUseCase
import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionsUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SubscriptionUseCaseFactory2 :
    Function2<Scope, DefinitionParameters, SubscriptionStatusUseCase> {
    /**
     * The declared return type is the interface, so callers of this function cannot reach
     * implementation-only members.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): SubscriptionStatusUseCase =
        SubscriptionsUseCaseImpl(
        sonicRepository = _this.get<SonicApiRepository>()
    )
}
