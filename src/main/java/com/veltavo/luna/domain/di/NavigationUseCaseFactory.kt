package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.ShowUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/**
 * Builds ShowUseCase over SonicApiRepository; no injected parameters are read.
 */
object NavigationUseCaseFactory : (Scope, a) -> ShowUseCase {
    override fun invoke(scope: Scope, parameters: a): ShowUseCase =
        ShowUseCase(scope.get<SonicApiRepository>())
}
