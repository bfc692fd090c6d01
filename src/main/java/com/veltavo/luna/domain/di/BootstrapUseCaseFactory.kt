/*
 * Builds a BootstrapStartUseCase for Koin as a BootstrapStep over the scope's BootstrapRepository.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.BootstrapRepository
import com.veltavo.luna.domain.usecases.bootstrap.BootstrapStartUseCase
import com.veltavo.luna.domain.usecases.bootstrap.BootstrapStep
import org.koin.core.scope.Scope

object BootstrapUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> BootstrapStartUseCase {
    /**
     * Koin's lookup throws if no BootstrapRepository definition is reachable from the scope passed
     * in.
     */
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): BootstrapStartUseCase =
        BootstrapStep(scope.get<BootstrapRepository>())
}
