/*
 * Creates the PurchaseLoginUseCase by resolving the purchase feature, the Sonic API repository,
 * the token-updating use case and the error mapper from the scope.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.usecases.login.PurchaseLoginUseCase
import com.veltavo.luna.domain.usecases.login.UpdateUserTokenUseCase
import com.veltavo.luna.features.purchase.PurchaseFeature
import com.veltavo.luna.mappers.LunaErrorMapper
import org.koin.core.scope.Scope

object LoginUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> PurchaseLoginUseCase {
    /**
     * Each dependency is fetched when invoke runs, so any one missing from the scope makes the
     * whole creation fail.
     */
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): PurchaseLoginUseCase =
        PurchaseLoginUseCase(
            scope.get<PurchaseFeature>(),
            scope.get<SonicApiRepository>(),
            scope.get<UpdateUserTokenUseCase>(),
            scope.get<LunaErrorMapper>(),
        )
}
