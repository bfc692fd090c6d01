/*
 * Wraps the scope's PlayerDataSource, the type PlayerControllerFactory produces, in a
 * PlayerDataSourceUseCase.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.player.PlayerDataSource
import com.veltavo.luna.domain.usecases.player.PlayerDataSourceUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PlayerUseCaseFactory2 : Function2<Scope, DefinitionParameters, PlayerDataSourceUseCase> {
    /**
     * Resolution goes only through the PlayerDataSource interface, so any registered
     * implementation satisfies it.
     */
    override fun invoke(_this: Scope, parametersHolder: DefinitionParameters): PlayerDataSourceUseCase =
        PlayerDataSourceUseCase(_this.get<PlayerDataSource>())
}
