/*
 * Registers Koin singletons for event tracking: a tracker built from a network tracker, event data
 * and an HTTP service, plus the attribute, connectivity and HTTP objects they depend on. Koin
 * resolves each get() by type when an instance is first needed. Declaration order inside this
 * block therefore does not matter, but every requested type must be registered somewhere in the
 * graph.
 */
package com.veltavo.tve.di.modules

import android.content.Context
import android.net.ConnectivityManager
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.common.isFireOs
import com.veltavo.tve.apptentive.ApptentiveManager
import com.veltavo.tve.data.model.DiscoveryEventTrackerAttributes
import com.veltavo.tve.data.model.events.AttributesFactory
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.data.model.events.EventsBuildInfo
import com.veltavo.tve.data.model.events.HttpService
import com.veltavo.tve.data.model.events.KnownNetworks
import com.veltavo.tve.data.model.events.NetworkTracker
import com.veltavo.tve.eventmanager.di.startupModule
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val eventsModule =
    module {
        single {
            DiscoveryEventTracker(
                networkTracker = get(),
                eventData = get(),
                httpService = get(),
            )
        }

        single {
            DiscoveryEventTrackerAttributes(get(), get())
        }

        single { AttributesFactory.createClientAttributes(get(), EventsBuildInfo()) }

        single { AttributesFactory.createProductAttributes(get()) }

        single {
            NetworkTracker(
                connectivityManager = get(),
                knownNetworks = get(),
            )
        }

        single {
            KnownNetworks(
                connectivityManager = get(),
            )
        }

        // NetworkTracker and KnownNetworks both receive this one ConnectivityManager; the cast
        // throws if the system service returns null.
        single { get<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }

        single {
            AdvertisingIdUtils(
                context = get(),
                isFireOs = androidContext().isFireOs,
            )
        }

        // Bound to the interface so the tracker's httpService parameter resolves to this
        // HttpService.
        single<IHttpService> {
            HttpService(
                lunaInitializer = get(),
                configStore = get(),
                httpClient = get(),
            )
        }

        // This one client is shared wherever an OkHttpClient is requested, including HttpService.
        single { OkHttpClient() }
        single { ApptentiveManager(get(), get()) }

        // The event manager's startup module is read here but its value is not used.
        startupModule
    }
