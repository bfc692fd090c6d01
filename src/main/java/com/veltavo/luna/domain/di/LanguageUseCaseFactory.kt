/*
 * Assembles a UserLanguageEnforcer from four collaborators, each fetched from the scope: the
 * user-language reader, the application restarter, the language selection use case and the
 * language provider.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.providers.LanguageProvider
import com.veltavo.luna.domain.usecases.language.GetUserLanguageUseCase
import com.veltavo.luna.domain.usecases.language.LanguageSelectionUseCase
import com.veltavo.luna.domain.usecases.language.UserLanguageEnforcer
import com.veltavo.luna.utils.ApplicationRestarter
import org.koin.core.scope.Scope

object LanguageUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> UserLanguageEnforcer {
    /**
     * Arguments are passed by position, so their order here must follow the UserLanguageEnforcer
     * constructor's parameter order.
     */
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): UserLanguageEnforcer =
        UserLanguageEnforcer(
            scope.get<GetUserLanguageUseCase>(),
            scope.get<ApplicationRestarter>(),
            scope.get<LanguageSelectionUseCase>(),
            scope.get<LanguageProvider>(),
        )
}
