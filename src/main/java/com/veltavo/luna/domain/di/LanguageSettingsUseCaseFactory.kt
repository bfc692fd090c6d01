/*
 * Builds SetUserLanguageUseCase directly over SonicApiRepository, a data-layer class taken from
 * the scope; the use case type is both the declared result and the concrete instance.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.language.SetUserLanguageUseCase
import org.koin.core.scope.Scope

object LanguageSettingsUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> SetUserLanguageUseCase {
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): SetUserLanguageUseCase =
        SetUserLanguageUseCase(
            scope.get<SonicApiRepository>()
        )
}
