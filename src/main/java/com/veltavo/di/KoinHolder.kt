package com.veltavo.di

import android.content.Context
import discovery.koin.dsl.koinApplication

object KoinHolder {
    var koinApp: discovery.koin.core.Koin? = null

    /**
     * Locked so two first calls cannot both see null and start two instances; stop and requireKoin
     * are not locked.
     */
    @Synchronized
    fun getOrStart(context: Context): discovery.koin.core.Koin {
        if (koinApp == null) {
            koinApp = koinApplication(DomainModule(context))
                .koin
        }

        return requireKoin()
    }

    fun isNotStarted() = koinApp == null

    fun requireKoin(): discovery.koin.core.Koin {
        // Throws if getOrStart has not run or stop has cleared the instance.
        return koinApp!!
    }

    fun stop() {
        // Close the player session scope before unloading its modules
        koinApp?.let {
            it.getScopeOrNull("playerSession")?.close()
        }

        koinApp?.unloadModules(
            listOf(
                AppModules.getPlayerModule(),
                AppModules.getDrmModule(),
                AppModules.getCastModule()
            )
        )
        // Cleared last, so a later getOrStart builds a fresh instance.
        koinApp = null
    }
}
