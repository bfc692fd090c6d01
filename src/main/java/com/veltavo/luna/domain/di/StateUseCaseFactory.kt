/*
 * Builds a StateUseCase over the scope's LunaStateMemoryDataSource.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.state.LunaStateMemoryDataSource
import com.veltavo.luna.domain.usecases.state.StateUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object StateUseCaseFactory :
    Function2<Scope, DefinitionParameters, StateUseCase> {
    /**
     * The data source is whatever instance the scope holds, so any state it keeps is shared by
     * everything given that instance.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): StateUseCase = StateUseCase(
        lunaStateMemoryDataSource = _this.get<LunaStateMemoryDataSource>()
    )
}
