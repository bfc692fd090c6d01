package com.veltavo.di

import android.content.Context
import discovery.koin.dsl.b

object KoinHolder {
    var koinApp: discovery.koin.core.a? = null

    /**
     * Locked so two first calls cannot both see null and start two instances; stop and requireKoin
     * are not locked.
     */
    @Synchronized
    fun getOrStart(context: Context): discovery.koin.core.a {
        if (koinApp == null) {
            koinApp = b
                .a(DomainModule(context))
                .c()
        }

        return requireKoin()
    }

    fun isNotStarted() = koinApp == null

    fun requireKoin(): discovery.koin.core.a {
        // Throws if getOrStart has not run or stop has cleared the instance.
        return koinApp!!
    }

    fun stop() {
        // Close the player session scope before unloading its modules
        koinApp?.let {
            it.i("playerSession")?.e()
        }

        koinApp?.n(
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
