/*
 * Supplies a BasicAuthenticationUseCase backed by the same two scope types as the Arkose factory:
 * LoginRepository and LunaErrorMapper.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.LoginRepository
import com.veltavo.luna.domain.usecases.login.BasicAuthenticationUseCase
import com.veltavo.luna.mappers.LunaErrorMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginFlowUseCaseFactory :
    Function2<Scope, DefinitionParameters, BasicAuthenticationUseCase> {
    /**
     * Arguments are passed by position, not by name. Reordering the constructor's parameters would
     * break this call or silently swap same-typed values.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): BasicAuthenticationUseCase = BasicAuthenticationUseCase(
        _this.get<LoginRepository>(),
        _this.get<LunaErrorMapper>()
    )
}
