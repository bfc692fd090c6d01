/*
 * Creates GetVideoByShowAltIdUseCase over the SonicApiRepository from the scope; the use case's
 * concrete class is also the type Koin resolves.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.user.GetVideoByShowAltIdUseCase
import org.koin.core.scope.Scope

object UserStoreUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> GetVideoByShowAltIdUseCase {
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): GetVideoByShowAltIdUseCase =
        GetVideoByShowAltIdUseCase(
            scope.get<SonicApiRepository>()
        )
}
