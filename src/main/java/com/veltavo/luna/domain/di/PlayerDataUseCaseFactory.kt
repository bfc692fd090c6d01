/*
 * Builds a PlayerAttributesCache on top of the scope's LunaPersistentStore. This is the persistent
 * half later handed to PlayerPreferencesRepositoryImpl.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.data.player.PlayerAttributesCache
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PlayerDataUseCaseFactory :
    Function2<Scope, DefinitionParameters, PlayerAttributesCache> {
    /**
     * Each call creates a new cache object over the resolved store.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): PlayerAttributesCache = PlayerAttributesCache(
        lunaPersistentStore = _this.get<LunaPersistentStore>()
    )
}
