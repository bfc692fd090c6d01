package com.veltavo.di

import android.content.Context
import discovery.koin.android.ext.koin.androidContext
import discovery.koin.core.KoinApplication

/**
 * Declares the player's Koin application: the application context (the graph outlives any one
 * view and asks for the Application) and the player, DRM and cast
 * modules.
 */
class DomainModule(private val context: Context) : Function1<KoinApplication, Unit> {
    override fun invoke(p1: KoinApplication) {
        p1.androidContext(context.applicationContext)
        p1.modules(AppModules.playerModule, AppModules.drmModule, AppModules.castModule)
    }
}
