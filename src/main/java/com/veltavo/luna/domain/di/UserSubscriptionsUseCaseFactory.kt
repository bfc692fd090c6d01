/*
 * Binds GetUserSubscriptionStatusUseCase to a UserProfileAccessUseCase that combines the
 * UserProfileStore and the SubscriptionStatusUseCase, both resolved from the scope.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionStatusUseCase
import com.veltavo.luna.domain.usecases.user.GetUserSubscriptionStatusUseCase
import com.veltavo.luna.domain.usecases.user.UserProfileAccessUseCase
import org.koin.core.scope.Scope

object UserSubscriptionsUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> GetUserSubscriptionStatusUseCase {
    /**
     * Constructor arguments are positional: the store comes first, then the subscription status
     * use case.
     */
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): GetUserSubscriptionStatusUseCase =
        UserProfileAccessUseCase(
            scope.get<UserProfileStore>(),
            scope.get<SubscriptionStatusUseCase>(),
        )
}
