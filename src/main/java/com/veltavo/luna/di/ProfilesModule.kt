/*
 * Registers one ProfileSelectionManager singleton, filling its five constructor arguments by type
 * from the Koin container.
 */
package com.veltavo.luna.di

import org.koin.core.module.Module

import com.veltavo.luna.features.ProfileSelectionManager
import org.koin.dsl.module

val ProfilesModule = module {
    single {
        ProfileSelectionManager(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}

fun provideProfilesModule(): Module = ProfilesModule
