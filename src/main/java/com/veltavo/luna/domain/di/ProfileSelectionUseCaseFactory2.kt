/*
 * Supplies a Koin definition function that wraps the SonicApiRepository resolved from the scope in
 * a new GetProfilesUseCase each time it is invoked.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.profiles.GetProfilesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileSelectionUseCaseFactory2 :
    (Scope, DefinitionParameters) -> GetProfilesUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetProfilesUseCase {
        return GetProfilesUseCase(scope.get<SonicApiRepository>())
    }
}
