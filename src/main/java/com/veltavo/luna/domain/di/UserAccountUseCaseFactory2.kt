package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.user.ClearUserDataUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/**
 * Builds [ClearUserDataUseCase] lambda required by the Koin module.
 */
object UserAccountUseCaseFactory2 : Function2<Scope, a, ClearUserDataUseCase> {
    /**
     * Resolves the repository under the qualifier from AdBreakTimelines, so a plain by-type
     * binding is not used here.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: a,
    ): ClearUserDataUseCase {
        return ClearUserDataUseCase(scope.get(AdBreakTimelines.userRepositoryQualifier()))
    }
}
