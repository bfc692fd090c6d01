/*
 * Builds a ConfigUseCase for Koin, taking its single constructor dependency from the scope at call
 * time; parametersHolder is left unread.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.ConfigUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the [ConfigUseCase] for Koin, injecting the backend repository.
 */
object SubscriptionUpdateFactory : Function2<Scope, DefinitionParameters, ConfigUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): ConfigUseCase {
        return ConfigUseCase(scope.get())
    }
}
