/*
 * Wires the Nielsen DCR module together. It builds a repository from the config's base URL and the
 * two network holders, plus a session storage backed by the given preferences provider. It then
 * passes these, along with the config and the GDPR session filter, to
 * NielsenDcrModule.ModuleFactory. Nothing is cached, so each call creates fresh objects.
 */
package com.veltavo.adtech.nielsen.dcr

import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.common.network.NetworkConnectionObservable
import com.veltavo.adtech.core.modules.GdprSessionFilter
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.services.PreferencesProvider
import com.veltavo.adtech.nielsen.dcr.module.NielsenDcrModule
import com.veltavo.adtech.nielsen.dcr.sessionstorage.SharedPreferencesSessionStorage

object NielsenDcrFactory {
    fun create(
        nielsenDcrConfig: NielsenDcrConfig,
        networkConfigHolder: NetworkConfigHolder,
        networkConnectionStateProvider: NetworkConnectionObservable,
        sharedPreferencesStorageProvider: PreferencesProvider,
        measurementUserTrackingUseCase: GdprSessionFilter
    ): Module.ModuleFactory {
        val config = nielsenDcrConfig
        // Only baseUrl from the config reaches the repository; the whole config goes to the module
        // factory.
        val repository = createNielsenEmmSender(
            config.baseUrl,
            networkConfigHolder,
            networkConnectionStateProvider
        )
        val sessionStorage = SharedPreferencesSessionStorage(sharedPreferencesStorageProvider)

        return NielsenDcrModule.ModuleFactory(
            config = config,
            repository = repository,
            sessionStorage = sessionStorage,
            userTrackingUseCase = measurementUserTrackingUseCase
        )
    }
}
