/*
 * Registers navigation singletons with Koin, building one back-navigation controller and handing
 * it out under both back interfaces, so users of either share its state.
 */
package com.veltavo.luna.di

import org.koin.core.module.Module

import com.veltavo.luna.features.MainNavigationFeature
import com.veltavo.luna.features.navigation.back.BackHandler
import com.veltavo.luna.features.navigation.back.BackNavigationController
import com.veltavo.luna.features.navigation.back.BackNavigator
import org.koin.dsl.module
import org.koin.experimental.builder.single

internal val NavigationModule = module {

    single(definition = NavigationFeatureDefinition)
    // Koin's experimental builder creates the controller by resolving each constructor parameter
    // from the container.
    single<BackNavigationController>()
    // Both back-navigation interfaces are served by the same controller instance
    single<BackNavigator> { get<BackNavigationController>() }
    single<BackHandler> { get<BackNavigationController>() }
}

fun provideNavigationModule(): Module = NavigationModule
