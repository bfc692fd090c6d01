/*
 * Builds a BottomNavUseCase from three scope dependencies: the SonicApiRepository, LunaPreferences
 * and a TemplateComponentBuilder, creating a new use case on each invocation.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.models.LunaPreferences
import com.veltavo.luna.domain.usecases.BottomNavUseCase
import com.veltavo.luna.templateengine.TemplateComponentBuilder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MenuUseCaseFactory : (Scope, DefinitionParameters) -> BottomNavUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BottomNavUseCase {
        // Dependencies are resolved in this order before the repository is fetched
        val lunaPreferences = scope.get<LunaPreferences>()
        val templateComponentBuilder = scope.get<TemplateComponentBuilder>()
        // The repository is resolved here, inside the constructor call, yet it is still passed
        // first; the argument order must match the constructor's parameter order, repository,
        // preferences, builder.
        return BottomNavUseCase(
            scope.get<SonicApiRepository>(),
            lunaPreferences,
            templateComponentBuilder
        )
    }
}
