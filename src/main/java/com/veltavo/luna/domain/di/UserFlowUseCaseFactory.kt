/*
 * Builds PlaybackInfoUseCase on the SonicApiRepository taken from the scope, exposing the concrete
 * class as the binding type.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.PlaybackInfoUseCase
import org.koin.core.scope.Scope

object UserFlowUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> PlaybackInfoUseCase {
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): PlaybackInfoUseCase =
        PlaybackInfoUseCase(scope.get<SonicApiRepository>())
}
