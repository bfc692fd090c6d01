/*
 * Builds a LinkDeviceUseCase for Koin, resolving its repository argument from the scope by the
 * parameter's type each time invoke runs.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.login.LinkDeviceUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Resolves the [LinkDeviceUseCase] dependency graph for Koin's DI.
 */
object LogoutFactory :
    Function2<Scope, DefinitionParameters, LinkDeviceUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): LinkDeviceUseCase = LinkDeviceUseCase(
        repository = scope.get(),
    )
}
