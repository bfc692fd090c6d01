/*
 * Supplies Koin with a SubscriptionCancelUseCase built from one dependency fetched from the scope
 * by its parameter type.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionCancelUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates [SubscriptionCancelUseCase] for Koin.
 */
object SubscriptionSyncFactory : Function2<Scope, DefinitionParameters, SubscriptionCancelUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): SubscriptionCancelUseCase {
        // parametersHolder is not consulted, so per-injection parameters have no effect.
        return SubscriptionCancelUseCase(scope.get())
    }
}
