/*
 * Binds the LanguageSelectionUseCase interface to UserLanguageUseCaseImpl for Koin, so callers
 * asking for the interface receive this implementation.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.language.LanguageSelectionUseCase
import com.veltavo.luna.domain.usecases.language.UserLanguageUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Factory for creating the language selection use case instance inside Koin. */
object LanguageSelectionFactory :
    Function2<Scope, DefinitionParameters, LanguageSelectionUseCase> {
    /**
     * Both arguments come from the same scope and are chosen by their parameter types; named
     * arguments keep each value on the right parameter if the constructor reorders them.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): LanguageSelectionUseCase =
        UserLanguageUseCaseImpl(
            sonicRepository = scope.get(),
            languagePersistentDataSource = scope.get()
        )
}
