/*
 * Wires the user-profile tracking graph in Koin: the mapper feeds the payload use case, and
 * UserProfileHandler receives that use case along with the screen-info use case and the plugin
 * provider.
 */
package com.veltavo.tve.eventtracker.userprofile.di

import com.veltavo.tve.eventtracker.userprofile.data.UserProfileMapper
import com.veltavo.tve.eventtracker.userprofile.data.UserProfileMapperImpl
import com.veltavo.tve.eventtracker.userprofile.handler.UserProfileHandler
import com.veltavo.tve.eventtracker.userprofile.usecase.UserProfilePayloadUseCase
import com.veltavo.tve.eventtracker.userprofile.usecase.UserProfileUseCaseImpl
import org.koin.dsl.module

val userProfileModule = module {

    // factory creates a new mapper for each lookup, but the single use case keeps the mapper it
    // received for as long as the container lives.
    factory<UserProfileMapper> { UserProfileMapperImpl() }

    single<UserProfilePayloadUseCase> {
        UserProfileUseCaseImpl(
            userProfileMapper = get()
        )
    }

    single {
        UserProfileHandler(
            userProfileUseCase = get(),
            screenInfoUseCase = get(),
            eventPluginProvider = get()
        )
    }
}
