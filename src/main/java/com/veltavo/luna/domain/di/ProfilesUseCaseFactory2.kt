/*
 * Supplies a Koin definition function that builds a new CreateProfileUseCase around the
 * SonicApiRepository resolved from the scope on each invocation.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.profiles.CreateProfileUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfilesUseCaseFactory2 : (Scope, DefinitionParameters) -> CreateProfileUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CreateProfileUseCase =
        CreateProfileUseCase(scope.get<SonicApiRepository>())
}
