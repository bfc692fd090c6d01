package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.language.AudioLanguagesUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/**
 * Builds AudioLanguagesUseCase from the shared SonicApiRepository; any injected parameters are
 * ignored here.
 */
object LanguageUseCaseFactory2 : (Scope, a) -> AudioLanguagesUseCase {
    override fun invoke(scope: Scope, parameters: a): AudioLanguagesUseCase =
        AudioLanguagesUseCase(scope.get<SonicApiRepository>())
}
