/*
 * Provides UpdateProfileUseCase to Koin, built on the SonicApiRepository resolved from the
 * requesting scope; the concrete class is also the declared type.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.profiles.UpdateProfileUseCase
import org.koin.core.scope.Scope

object ProfileSelectionUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> UpdateProfileUseCase {
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): UpdateProfileUseCase =
        UpdateProfileUseCase(
            scope.get<SonicApiRepository>()
        )
}
