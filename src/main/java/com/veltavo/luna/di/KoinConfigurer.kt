/*
 * Acts as a Koin configuration lambda that registers the shared app modules plus the given extra
 * modules, then binds the application context.
 */
package com.veltavo.luna.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.module.Module

class KoinConfigurer(
    private val modules: Array<Module>,
    private val context: Context,
) : (KoinApplication) -> Unit {
    override operator fun invoke(koinApplication: KoinApplication) = configureKoin(koinApplication)

    private fun configureKoin(koinApplication: KoinApplication) {
        with(koinApplication) {
            modules(AppModules.modules() + modules)

            // The application context keeps Koin from holding a short-lived context such as an
            // Activity.
            androidContext(context.applicationContext)
        }
    }
}
