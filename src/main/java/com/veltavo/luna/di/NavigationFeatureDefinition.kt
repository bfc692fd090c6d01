package com.veltavo.luna.di

import com.veltavo.luna.features.MainNavigationFeature

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds [MainNavigationFeature] from the Android context and the dependencies resolved from the [Scope].
 */
internal val NavigationFeatureDefinition: Scope.(DefinitionParameters) -> MainNavigationFeature = {
    MainNavigationFeature(
        context = androidContext(),
        lunaPreferences = get(),
        onBackPressedCallbackManager = get(),
        getConfiguration = get()
    )
}
