/*
 * Supplies a Koin definition function that builds a new PlayerUseCase around the scope's
 * PlayerDataSource each time it is invoked.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.player.PlayerDataSource
import com.veltavo.luna.domain.usecases.player.PlayerUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PlayerUseCaseFactory : (Scope, DefinitionParameters) -> PlayerUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PlayerUseCase =
        PlayerUseCase(scope.get<PlayerDataSource>())
}
