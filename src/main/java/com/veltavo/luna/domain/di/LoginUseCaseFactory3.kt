/*
 * Supplies an ObserveUserLoginStateUseCase, whose only dependency is the scope's LoginRepository.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.LoginRepository
import com.veltavo.luna.domain.usecases.login.ObserveUserLoginStateUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginUseCaseFactory3 :
    Function2<Scope, DefinitionParameters, ObserveUserLoginStateUseCase> {
    /**
     * Unlike the other login factories, this one resolves no LunaErrorMapper.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): ObserveUserLoginStateUseCase = ObserveUserLoginStateUseCase(_this.get<LoginRepository>())
}
