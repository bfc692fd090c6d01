/*
 * Builds a PurchaseDataSourceImpl for Koin, taking its PurchaseFeature from the requesting scope.
 */
package com.veltavo.luna.infrastructure.di

import com.veltavo.luna.features.purchase.PurchaseFeature
import com.veltavo.luna.infrastructure.datasources.PurchaseDataSource
import com.veltavo.luna.infrastructure.datasources.PurchaseDataSourceImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PurchaseDataSourceFactory : (Scope, DefinitionParameters) -> PurchaseDataSource {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): PurchaseDataSource {
        // Definition parameters are ignored, and the lookup fails unless a PurchaseFeature can be
        // resolved in this scope.
        return PurchaseDataSourceImpl(scope.get<PurchaseFeature>())
    }
}
