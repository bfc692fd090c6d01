/*
 * Creates a DeleteProfileUseCase over the SonicApiRepository from the scope, returning the
 * concrete class as its own binding type.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.profiles.DeleteProfileUseCase
import org.koin.core.scope.Scope

object ProfilesUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> DeleteProfileUseCase {
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): DeleteProfileUseCase =
        DeleteProfileUseCase(scope.get<SonicApiRepository>())
}
