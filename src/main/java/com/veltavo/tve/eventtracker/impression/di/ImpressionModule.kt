/*
 * Koin module that registers the impression payload provider, use case and handler so that
 * dependents can resolve them by type.
 */
package com.veltavo.tve.eventtracker.impression.di

import com.veltavo.tve.eventtracker.impression.data.ImpressionPayloadProvider
import com.veltavo.tve.eventtracker.impression.data.ImpressionPayloadProviderImpl
import com.veltavo.tve.eventtracker.impression.handler.ImpressionHandler
import com.veltavo.tve.eventtracker.impression.usecase.ImpressionEventUseCase
import com.veltavo.tve.eventtracker.impression.usecase.ImpressionEventUseCaseImpl
import org.koin.dsl.module

val impressionModule = module {
    // factory gives each request a new ImpressionPayloadProviderImpl rather than a shared
    // instance.
    factory<ImpressionPayloadProvider> { ImpressionPayloadProviderImpl() }
    // createdAtStart = false keeps this singleton lazy: it is built on the first request and
    // reused afterwards.
    single<ImpressionEventUseCase>(createdAtStart = false) { ImpressionEventUseCaseImpl(get()) }
    // Koin resolves each get() by the constructor's parameter type, so each one needs a matching
    // loaded definition, or creation fails.
    single<ImpressionHandler>(createdAtStart = false) {
        ImpressionHandler(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
}
