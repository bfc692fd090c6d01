/*
 * Gives Koin a UserLanguageRepositoryHolder wrapped around the scope's SonicApiRepository.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.language.UserLanguageRepositoryHolder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LanguageUseCaseFactory3 :
    Function2<Scope, DefinitionParameters, UserLanguageRepositoryHolder> {
    /**
     * A new holder is constructed on every invocation. The repository inside it is whatever
     * instance the scope returns.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): UserLanguageRepositoryHolder = UserLanguageRepositoryHolder(
        sonicRepository = _this.get<SonicApiRepository>()
    )
}
