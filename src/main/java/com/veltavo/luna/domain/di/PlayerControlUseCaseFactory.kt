/*
 * Supplies a Koin definition function that builds a new PlayerControlUseCase around the
 * PlayerDataSource resolved from the scope on each invocation.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.player.PlayerDataSource
import com.veltavo.luna.domain.usecases.player.PlayerControlUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PlayerControlUseCaseFactory : (Scope, DefinitionParameters) -> PlayerControlUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PlayerControlUseCase =
        PlayerControlUseCase(scope.get<PlayerDataSource>())
}
