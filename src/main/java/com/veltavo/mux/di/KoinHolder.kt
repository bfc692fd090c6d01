/*
 * Builds one Koin container on the first request and returns that same instance afterwards;
 * @Synchronized stops two concurrent first calls from each building one.
 */
package com.veltavo.mux.di

import android.content.Context
import com.veltavo.videoplayer.R
import discovery.koin.android.ext.koin.androidContext
import discovery.koin.dsl.koinApplication

object KoinHolder {
    private var koinApplication: discovery.koin.core.Koin? = null

    @Synchronized
    fun getKoin(
        context: Context
    ): discovery.koin.core.Koin {
        // Only the first caller's context is used; once the container exists, later contexts are
        // ignored.
        return this.koinApplication ?: koinApplication {
            androidContext(context)
            // The app's setting names where the beacons go.
            properties(mapOf("muxBeaconUrl" to context.getString(R.string.mux_beacon_url)))
            modules(getApplicationRestartViewModelModule())
        }.koin.also {
            this.koinApplication = it
        }
    }
}
