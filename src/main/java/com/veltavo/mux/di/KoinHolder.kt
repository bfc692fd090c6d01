package com.veltavo.mux.di

import android.content.Context
import discovery.koin.dsl.b

object KoinHolder {
    private var koinApplication: discovery.koin.core.a? = null

    /**
     * Synchronized so concurrent first calls cannot build two applications.
     */
    @Synchronized
    fun getKoin(
        context: Context
    ): discovery.koin.core.a {
        // The first call builds and caches the application; later calls return it and ignore their
        // context argument.
        return this.koinApplication ?: b.a {
            discovery.koin.android.ext.koin.a.a(this, context)
            e(getApplicationRestartViewModelModule())
        }.c().also {
            this.koinApplication = it
        }
    }
}
