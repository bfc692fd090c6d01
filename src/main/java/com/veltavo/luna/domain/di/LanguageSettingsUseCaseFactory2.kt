/*
 * Builds a GetUserLanguageUseCase from two scope dependencies, the SonicApiRepository and the
 * AppLanguageStore, as a new instance on every invocation.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.language.AppLanguageStore
import com.veltavo.luna.domain.usecases.language.GetUserLanguageUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LanguageSettingsUseCaseFactory2 : (Scope, DefinitionParameters) -> GetUserLanguageUseCase {
    /**
     * Arguments resolve left to right, so a missing repository binding makes Koin throw before the
     * store is looked up.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetUserLanguageUseCase =
        GetUserLanguageUseCase(
            scope.get<SonicApiRepository>(),
            scope.get<AppLanguageStore>()
        )
}
