package com.veltavo.luna.domain.di

import com.veltavo.luna.data.player.PlayerDataSource
import com.veltavo.luna.domain.usecases.player.PlayerUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/**
 * Builds PlayerUseCase from PlayerDataSource; the parameters argument is unused.
 */
object PlayerUseCaseFactory : (Scope, a) -> PlayerUseCase {
    override fun invoke(scope: Scope, parameters: a): PlayerUseCase =
        PlayerUseCase(scope.get<PlayerDataSource>())
}
