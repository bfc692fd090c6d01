/*
 * Builds a SonicRepositoryHolder around the scope's SonicApiRepository.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.SonicRepositoryHolder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserPreferencesUseCaseFactory :
    Function2<Scope, DefinitionParameters, SonicRepositoryHolder> {
    /**
     * This creates a new holder per call; the repository inside it is shared or not depending on
     * its own registration.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): SonicRepositoryHolder = SonicRepositoryHolder(
        sonicRepository = _this.get<SonicApiRepository>()
    )
}
