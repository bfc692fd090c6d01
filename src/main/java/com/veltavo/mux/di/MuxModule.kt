package com.veltavo.mux.di

import com.veltavo.mux.network.APIService
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.mux.network.MuxApiClient
import com.veltavo.mux.network.MuxDataPoster
import com.veltavo.mux.network.MuxInterceptor
import com.veltavo.mux.utils.DisplaySizeProvider
import com.veltavo.mux.utils.DisplaySizeSource
import android.os.Build
import com.veltavo.utils.connectivity.ConnectivityManagerWrapper
import com.veltavo.utils.connectivity.ConnectivityProvider
import com.veltavo.utils.connectivity.ConnectivityProviderFactory
import discovery.koin.android.ext.koin.androidContext
import discovery.koin.core.module.Module
import discovery.koin.dsl.module
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The Mux plugin's own definitions: the beacon poster and what it needs, the display size, the
 * connectivity state and the cast interactor. Beacons are posted to full URLs, so the base URL only
 * completes the builder; the Koin property "muxBeaconUrl", when set, is the URL they are posted to.
 */
fun getApplicationRestartViewModelModule(): Module = module {
    single { MuxInterceptor() }
    single { OkHttpClient.Builder().addInterceptor(get<MuxInterceptor>()).build() }
    single<APIService> {
        Retrofit.Builder()
            .baseUrl("https://img.litix.io/")
            .client(get())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(APIService::class.java)
    }
    single { MuxApiClient(get(), get()) }
    factory { CastInteractor.getInteractor() }
    single { MuxDataPoster(get(), MuxDataPoster.UriFactory { getKoin().getProperty<String>("muxBeaconUrl") }, MuxDataPoster.RequestBodyFactory()) }
    single<DisplaySizeSource> { DisplaySizeProvider(androidContext()) }
    single<ConnectivityProvider> {
        ConnectivityProviderFactory(Build.VERSION.SDK_INT, ConnectivityManagerWrapper(androidContext())).createProvider()
    }
}
