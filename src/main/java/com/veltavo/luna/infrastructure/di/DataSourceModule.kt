/*
 * Registers PurchaseDataSource as a Koin factory, so each lookup builds a new instance through
 * PurchaseDataSourceFactory.
 */
package com.veltavo.luna.infrastructure.di

import com.veltavo.luna.infrastructure.datasources.PurchaseDataSource
import org.koin.core.module.Module

internal object DataSourceModule : (Module) -> Unit {

    override fun invoke(module: Module) {
        module.factory<PurchaseDataSource>(definition = PurchaseDataSourceFactory)
    }
}
