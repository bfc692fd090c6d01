/*
 * Koin module that wires the authentication flow: the handler gets the use case, and the use case
 * gets a PayloadMapper backed by AuthenticationPayloadMapper with its default provider.
 */
package com.veltavo.tve.eventtracker.authentication.di

import com.veltavo.tve.eventtracker.authentication.data.AuthenticationPayloadMapper
import com.veltavo.tve.eventtracker.authentication.data.PayloadMapper
import com.veltavo.tve.eventtracker.authentication.handler.AuthenticationHandler
import com.veltavo.tve.eventtracker.authentication.usecase.AuthenticationUseCase
import com.veltavo.tve.eventtracker.authentication.usecase.AuthenticationUseCaseImpl
import org.koin.dsl.module

val authenticationModule = module {
    // A factory builds a new mapper on each lookup, but the single use case resolves one once and
    // keeps it.
    factory<PayloadMapper> { AuthenticationPayloadMapper() }
    single<AuthenticationUseCase> {
        AuthenticationUseCaseImpl(authenticationPayloadProvider = get())
    }
    // The other three dependencies are not declared here, so a loaded module must provide them or
    // resolution fails.
    single<AuthenticationHandler> {
        AuthenticationHandler(
            useCase = get(),
            screenInfoUseCase = get(),
            setCurrentScreenUseCase = get(),
            eventPluginProvider = get()

        )
    }
}
