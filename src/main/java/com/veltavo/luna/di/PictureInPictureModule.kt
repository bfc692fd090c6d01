/*
 * Registers one PictureInPictureFeature singleton, filling its three constructor arguments by type
 * from the Koin container.
 */
package com.veltavo.luna.di

import org.koin.core.module.Module

import com.veltavo.luna.features.PictureInPictureFeature
import org.koin.dsl.module

val PictureInPictureModule = module {
    single {
        PictureInPictureFeature(
            get(),
            get(),
            get()
        )
    }
}

fun providePictureInPictureModule(): Module = PictureInPictureModule
