/*
 * Assembles UserPlayerPreferencesUseCaseImpl from five other use cases: language setting, audio
 * languages, player, player control and player data source. The result is exposed as the
 * UserPlayerPreferencesUseCase interface. The data-source use case is the one
 * PlayerUseCaseFactory2 builds, which in turn rests on PlayerControllerFactory's output.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.language.AudioLanguagesUseCase
import com.veltavo.luna.domain.usecases.language.SetUserLanguageUseCase
import com.veltavo.luna.domain.usecases.player.PlayerControlUseCase
import com.veltavo.luna.domain.usecases.player.PlayerDataSourceUseCase
import com.veltavo.luna.domain.usecases.player.PlayerUseCase
import com.veltavo.luna.domain.usecases.user.UserPlayerPreferencesUseCase
import com.veltavo.luna.domain.usecases.user.UserPlayerPreferencesUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PlayerUseCasesFactory :
    Function2<Scope, DefinitionParameters, UserPlayerPreferencesUseCase> {
    /**
     * Named arguments keep each use case tied to its parameter even if the constructor's order
     * changes. A missing definition for any of the five throws at resolution.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): UserPlayerPreferencesUseCase = UserPlayerPreferencesUseCaseImpl(
        setUserLanguageUseCase = _this.get<SetUserLanguageUseCase>(),
        audioLanguagesUseCase = _this.get<AudioLanguagesUseCase>(),
        playerUseCase = _this.get<PlayerUseCase>(),
        playerControlUseCase = _this.get<PlayerControlUseCase>(),
        playerDataSourceUseCase = _this.get<PlayerDataSourceUseCase>()
    )
}
