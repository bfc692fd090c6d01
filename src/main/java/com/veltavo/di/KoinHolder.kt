package com.veltavo.di

import android.content.Context
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.player.cast.utils.GoogleCastInitializer
import com.veltavo.remoteconfig.FeatureFlagsRepository
import discovery.koin.dsl.koinApplication

object KoinHolder {
    private var koin: discovery.koin.core.Koin? = null

    /**
     * The started instance; throws if getOrStart has not run or stop has cleared it.
     */
    val koinApp: discovery.koin.core.Koin
        get() = requireKoin()

    /**
     * Locked so two first calls cannot both see null and start two instances; stop and requireKoin
     * are not locked.
     */
    @Synchronized
    fun getOrStart(context: Context): discovery.koin.core.Koin {
        if (koin == null) {
            koin = koinApplication(DomainModule(context))
                .koin
            // The player's remote flags (the device-model kill switches) are fetched as its graph starts.
            requireKoin().get<FeatureFlagsRepository>().load()
            // The cast SDK keeps its own Koin; castModule's CastInteractor is looked up there.
            CastDependencies.initialize(context, GoogleCastInitializer)
        }

        return requireKoin()
    }

    fun isNotStarted() = koin == null

    fun requireKoin(): discovery.koin.core.Koin {
        // Throws if getOrStart has not run or stop has cleared the instance.
        return koin!!
    }

    fun stop() {
        // Close the player session scope before unloading its modules
        koin?.let {
            it.getScopeOrNull("playerSession")?.close()
        }

        koin?.unloadModules(
            listOf(
                AppModules.playerModule,
                AppModules.drmModule,
                AppModules.castModule
            )
        )
        // Cleared last, so a later getOrStart builds a fresh instance.
        koin = null
    }
}
