/*
 * Defines a Koin module with one shared DefaultEventPluginProvider and one shared
 * DefaultPluginInitializer. Koin resolves the initializer's constructor argument through get().
 * getPluginModule exposes the private module.
 */
package com.veltavo.tve.eventtracker.plugin.di

import com.veltavo.tve.eventtracker.plugin.DefaultEventPluginProvider
import com.veltavo.tve.eventtracker.plugin.DefaultPluginInitializer
import com.veltavo.tve.eventtracker.plugin.EventPluginProvider
import com.veltavo.tve.eventtracker.plugin.PluginInitializer
import org.koin.dsl.module

private val pluginModule = module {
    single<EventPluginProvider> {
        DefaultEventPluginProvider()
    }

    single<PluginInitializer> {
        DefaultPluginInitializer(get())
    }
}

fun getPluginModule() = pluginModule
