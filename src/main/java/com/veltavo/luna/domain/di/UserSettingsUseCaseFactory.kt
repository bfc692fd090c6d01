/*
 * Supplies a Koin definition function that builds a new GetUserEntitlementsUseCase around the
 * SonicApiRepository resolved from the scope it is invoked with.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.user.GetUserEntitlementsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserSettingsUseCaseFactory : (Scope, DefinitionParameters) -> GetUserEntitlementsUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetUserEntitlementsUseCase =
        GetUserEntitlementsUseCase(scope.get<SonicApiRepository>())
}
