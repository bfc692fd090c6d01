/*
 * Supplies a GetUserSessionUseCase backed by the scope's SonicApiRepository.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.user.GetUserSessionUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserProfileUseCaseFactory2 :
    Function2<Scope, DefinitionParameters, GetUserSessionUseCase> {
    /**
     * parametersHolder is ignored, so session lookups always depend only on the resolved
     * repository.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): GetUserSessionUseCase = GetUserSessionUseCase(
        sonicRepository = _this.get<SonicApiRepository>()
    )
}
