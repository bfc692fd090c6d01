/*
 * Registers one shared FeatureFlagsFeature in Koin, built from a feature flag use case resolved by
 * type.
 */
package com.veltavo.luna.di

import org.koin.core.module.Module

import com.veltavo.luna.features.FeatureFlagsFeature

import org.koin.dsl.module

internal val FeatureFlagsModule = module {

    single {
        FeatureFlagsFeature(
            featureFlagUseCase = get(),
        )
    }
}

fun provideFeatureFlagsModule(): Module = FeatureFlagsModule
