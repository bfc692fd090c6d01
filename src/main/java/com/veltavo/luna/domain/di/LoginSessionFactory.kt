/*
 * Supplies Koin with an UpdateUserTokenUseCase whose authRepository argument is resolved from the
 * given scope by type.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.login.UpdateUserTokenUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Resolves the [UpdateUserTokenUseCase] dependency graph for Koin's DI.
 */
object LoginSessionFactory :
    Function2<Scope, DefinitionParameters, UpdateUserTokenUseCase> {
    /**
     * The named argument ties the lookup to authRepository; parametersHolder is not read.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): UpdateUserTokenUseCase = UpdateUserTokenUseCase(
        authRepository = scope.get()
    )
}
