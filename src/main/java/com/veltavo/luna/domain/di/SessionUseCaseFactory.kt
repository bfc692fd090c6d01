/*
 * Supplies a SonicLinkUseCase built on the scope's SonicApiRepository.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.SonicLinkUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SessionUseCaseFactory : Function2<Scope, DefinitionParameters, SonicLinkUseCase> {
    override fun invoke(_this: Scope, parametersHolder: DefinitionParameters): SonicLinkUseCase {
        // The repository is fetched into a local before construction, which behaves the same as
        // resolving it inline.
        val sonicApiRepository = _this.get<SonicApiRepository>()
        return SonicLinkUseCase(sonicApiRepository)
    }
}
