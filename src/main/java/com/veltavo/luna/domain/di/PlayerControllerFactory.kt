/*
 * Binds PlayerDataSource to PlayerPreferencesRepositoryImpl. The implementation combines a
 * persisted PlayerAttributesCache, a network-side PlayerAttributesRepository and a
 * NamespaceMapper. The cache and repository are the types built by PlayerDataUseCaseFactory and
 * PlayerStateUseCaseFactory.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.player.NamespaceMapper
import com.veltavo.luna.data.player.PlayerAttributesCache
import com.veltavo.luna.data.player.PlayerAttributesRepository
import com.veltavo.luna.data.player.PlayerDataSource
import com.veltavo.luna.data.player.PlayerPreferencesRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PlayerControllerFactory :
    Function2<Scope, DefinitionParameters, PlayerDataSource> {
    /**
     * The declared return type is the interface, so callers of this function see only
     * PlayerDataSource, never the implementation class.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): PlayerDataSource = PlayerPreferencesRepositoryImpl(
        persistentRepository = _this.get<PlayerAttributesCache>(),
        networkRepository = _this.get<PlayerAttributesRepository>(),
        namespaceMapper = _this.get<NamespaceMapper>()
    )
}
