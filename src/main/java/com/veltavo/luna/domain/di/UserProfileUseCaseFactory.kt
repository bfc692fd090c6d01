/*
 * Supplies a Koin definition function that builds a new GetUserIdUseCase around the
 * SonicApiRepository resolved from the scope on each invocation.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.user.GetUserIdUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserProfileUseCaseFactory : (Scope, DefinitionParameters) -> GetUserIdUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetUserIdUseCase =
        GetUserIdUseCase(
            scope.get<SonicApiRepository>(),
        )
}
