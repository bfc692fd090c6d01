/*
 * Provides Koin's FeatureFlagUseCase binding by wrapping the scope's FeatureFlagRepository in
 * FeatureFlagAccess, so consumers depend on the use case interface rather than the repository.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.FeatureFlagRepository
import com.veltavo.luna.domain.usecases.featureFlags.FeatureFlagAccess
import com.veltavo.luna.domain.usecases.featureFlags.FeatureFlagUseCase
import org.koin.core.scope.Scope

object FeatureFlagUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> FeatureFlagUseCase {
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): FeatureFlagUseCase =
        FeatureFlagAccess(
            scope.get<FeatureFlagRepository>()
        )
}
