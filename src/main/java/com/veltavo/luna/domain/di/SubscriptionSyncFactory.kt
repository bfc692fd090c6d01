package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionCancelUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/**
 * Creates [SubscriptionCancelUseCase] for Koin.
 */
object SubscriptionSyncFactory : Function2<Scope, a, SubscriptionCancelUseCase> {
    /**
     * Creates SubscriptionCancelUseCase with a single dependency resolved by type.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: a,
    ): SubscriptionCancelUseCase {
        return SubscriptionCancelUseCase(scope.get())
    }
}
