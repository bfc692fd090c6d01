/*
 * Supplies a Koin definition function that builds a new PageUseCase2 around the SonicApiRepository
 * resolved from the scope on each invocation.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.PageUseCase2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SubscriptionUseCaseFactory : (Scope, DefinitionParameters) -> PageUseCase2 {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PageUseCase2 =
        PageUseCase2(
            scope.get<SonicApiRepository>(),
        )
}
