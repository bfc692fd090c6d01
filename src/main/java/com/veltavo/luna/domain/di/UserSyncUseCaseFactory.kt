package com.veltavo.luna.domain.di

import com.veltavo.luna.data.di.userRepositoryQualifier
import com.veltavo.luna.domain.usecases.user.ObserveProfileChangeUseCase
import com.veltavo.luna.domain.usecases.user.UserSyncUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Instantiates [ObserveProfileChangeUseCase] via Koin's factory definition.
 */
object UserSyncUseCaseFactory : Function2<Scope, DefinitionParameters, ObserveProfileChangeUseCase> {
    /**
     * Declared as ObserveProfileChangeUseCase while UserSyncUseCase is returned; its repository
     * uses DataDi's userRepositoryQualifier.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): ObserveProfileChangeUseCase {
        return UserSyncUseCase(scope.get(userRepositoryQualifier))
    }
}
