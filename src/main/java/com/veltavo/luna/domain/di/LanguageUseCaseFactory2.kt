/*
 * Supplies a Koin definition function that builds a new AudioLanguagesUseCase around the
 * SonicApiRepository resolved from the scope on each invocation.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.language.AudioLanguagesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LanguageUseCaseFactory2 : (Scope, DefinitionParameters) -> AudioLanguagesUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AudioLanguagesUseCase =
        AudioLanguagesUseCase(scope.get<SonicApiRepository>())
}
