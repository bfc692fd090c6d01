/*
 * Registers search tracking with Koin; each constructor argument is resolved by type from the
 * loaded modules.
 */
package com.veltavo.tve.eventtracker.search.di

import com.veltavo.tve.eventtracker.search.data.SearchPayloadFactory
import com.veltavo.tve.eventtracker.search.data.SearchPayloadFactoryImpl
import com.veltavo.tve.eventtracker.search.handler.SearchHandler
import com.veltavo.tve.eventtracker.search.usecase.SearchUseCase
import com.veltavo.tve.eventtracker.search.usecase.SearchUseCaseImpl
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Init scripts for Koin DI engine: classes to configure for search module.
 */
internal val searchModule = module {
    // A factory definition gives a new instance on every lookup, while the single definitions
    // below share one instance.
    factory<SearchPayloadFactory> { SearchPayloadFactoryImpl() }
    single<SearchUseCase> { SearchUseCaseImpl(get()) }
    // Resolution fails if any of the three arguments has no definition.
    single { SearchHandler(get(), get(), get()) }
}

internal fun getModule(): Module = searchModule
