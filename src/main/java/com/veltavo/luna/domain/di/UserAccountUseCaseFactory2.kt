package com.veltavo.luna.domain.di

import com.veltavo.luna.data.di.userRepositoryQualifier
import com.veltavo.luna.domain.usecases.user.ClearUserDataUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds [ClearUserDataUseCase] lambda required by the Koin module.
 */
object UserAccountUseCaseFactory2 : Function2<Scope, DefinitionParameters, ClearUserDataUseCase> {
    /**
     * Resolves the repository under DataDi's userRepositoryQualifier, so a plain by-type
     * binding is not used here.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): ClearUserDataUseCase {
        return ClearUserDataUseCase(scope.get(userRepositoryQualifier))
    }
}
