/*
 * Koin wiring for error tracking, exposed through getErrorModule.
 */
package com.veltavo.tve.eventtracker.error.di

import com.veltavo.tve.eventtracker.error.data.ErrorPayloadFactory
import com.veltavo.tve.eventtracker.error.data.ErrorPayloadFactoryImpl
import com.veltavo.tve.eventtracker.error.handler.ErrorHandler
import com.veltavo.tve.eventtracker.error.usecase.ErrorUseCase
import com.veltavo.tve.eventtracker.error.usecase.ErrorUseCaseImpl
import org.koin.dsl.module

private val errorModule = module {
    // A factory scope creates a new ErrorPayloadFactoryImpl, which reads the locale again, at each
    // injection.
    factory<ErrorPayloadFactory> { ErrorPayloadFactoryImpl() }

    single<ErrorUseCase> { ErrorUseCaseImpl(get()) }

    // ErrorHandler's four dependencies are resolved by type.
    single<ErrorHandler> { ErrorHandler(get(), get(), get(), get()) }
}

fun getErrorModule() = errorModule
