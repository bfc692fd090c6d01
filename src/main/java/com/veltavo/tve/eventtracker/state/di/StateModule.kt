/*
 * Registers state tracking with Koin like searchModule, except that the mapper is a shared single
 * instead of a per-lookup factory.
 */
package com.veltavo.tve.eventtracker.state.di

import com.veltavo.tve.eventtracker.state.data.StateEventDataMapper
import com.veltavo.tve.eventtracker.state.data.StateEventDataMapperImpl
import com.veltavo.tve.eventtracker.state.handler.StateHandler
import com.veltavo.tve.eventtracker.state.usecase.StateEventUseCase
import com.veltavo.tve.eventtracker.state.usecase.StateEventUseCaseImpl
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Init scripts for Koin DI engine: classes to configure for State module.
 */
internal val stateModule = module {
    // Every class that resolves the mapper reuses this one instance.
    single<StateEventDataMapper> { StateEventDataMapperImpl() }
    single<StateEventUseCase> { StateEventUseCaseImpl(get()) }
    // Each of the three arguments is resolved by type when the handler is first looked up.
    single { StateHandler(get(), get(), get()) }
}

internal fun getModule(): Module = stateModule
