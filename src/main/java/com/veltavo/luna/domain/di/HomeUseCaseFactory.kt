/*
 * Supplies a CollectionUseCase wired to the scope's SonicApiRepository and LunaErrorMapper.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.CollectionUseCase
import com.veltavo.luna.mappers.LunaErrorMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HomeUseCaseFactory : Function2<Scope, DefinitionParameters, CollectionUseCase> {
    /**
     * Nothing comes from parametersHolder, so the result depends only on what the scope resolves
     * for these two types.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): CollectionUseCase = CollectionUseCase(
        sonicRepository = _this.get<SonicApiRepository>(),
        lunaErrorMapper = _this.get<LunaErrorMapper>()
    )
}
