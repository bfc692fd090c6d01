/*
 * Builds a LoginTokenUseCase from the scope's LoginRepository and LunaErrorMapper, passed
 * positionally.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.LoginRepository
import com.veltavo.luna.domain.usecases.login.LoginTokenUseCase
import com.veltavo.luna.mappers.LunaErrorMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginMapperUseCaseFactory :
    Function2<Scope, DefinitionParameters, LoginTokenUseCase> {
    /**
     * Written as a single expression; a new use case is created each time Koin invokes it.
     */
    override fun invoke(_this: Scope, parametersHolder: DefinitionParameters): LoginTokenUseCase =
        LoginTokenUseCase(_this.get<LoginRepository>(), _this.get<LunaErrorMapper>())
}
