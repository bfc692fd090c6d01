/*
 * Builds a PlayerAttributesRepository from SonicApiRepository and a PlayerAttributesMapper. This
 * gives PlayerControllerFactory its network-side source of player attributes.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.player.PlayerAttributesMapper
import com.veltavo.luna.data.player.PlayerAttributesRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PlayerStateUseCaseFactory :
    Function2<Scope, DefinitionParameters, PlayerAttributesRepository> {
    /**
     * Both dependencies come from the scope; parametersHolder is not consulted.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): PlayerAttributesRepository = PlayerAttributesRepository(
        sonicRepository = _this.get<SonicApiRepository>(),
        mapper = _this.get<PlayerAttributesMapper>()
    )
}
