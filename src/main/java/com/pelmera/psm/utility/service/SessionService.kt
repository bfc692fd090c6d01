/*
 * Builds the core parts of one start in dependency order: an IO scope whose SupervisorJob keeps
 * one failing child from cancelling the others, the logger, one lenient Json shared by Retrofit
 * and persistence, settings, session state, location lookup and remote config. Property
 * initializers and the init block run top to bottom, so each part can use only those declared
 * above it.
 */
package com.pelmera.psm.utility.service

import android.content.Context
import com.pelmera.psm.utility.PsmConfigRepository
import com.pelmera.psm.utility.api.RetrofitRepository
import com.pelmera.psm.utility.data.GeoLocator
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.data.ObjectPersistence
import com.pelmera.psm.utility.data.SessionManager2
import com.pelmera.psm.utility.data.SessionState2
import com.pelmera.psm.utility.data.SettingsRepository
import com.pelmera.psm.utility.instrumentation.ErrorReporter
import com.pelmera.psm.utility.instrumentation.PrismLogger
import com.pelmera.psm.utility.model.PsmInitConfig
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json

/**
 * The core parts of one SDK start, shared by the identity, privacy and ad services.
 */
internal class SessionService(
    val weakContext: WeakReference<Context>,
    val psmInitConfig: PsmInitConfig
) {
    /**
     * Taken once. If the weak reference is already cleared, this is null and the settings
     * repository stores nothing.
     */
    val applicationContext: Context? = weakContext.get()?.applicationContext
    val sdkScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val logger = PrismLogger(weakContext, ErrorReporter())
    val json = Json { ignoreUnknownKeys = true }
    val retrofitRepository = RetrofitRepository(json)
    val settingsRepository = SettingsRepository(applicationContext)
    val analyticsRepository = SessionState2(weakContext, psmInitConfig, SessionManager2())
    val geoLocator = GeoLocator(psmInitConfig, retrofitRepository, logger, sdkScope)
    val locationRepository = LocationRepository(settingsRepository, geoLocator, sdkScope)
    val psmConfigRepository: PsmConfigRepository

    init {
        // The device id is copied into the shared config object. Parts built earlier hold the same
        // object, so they see the new id when they read it later.
        psmInitConfig.deviceId = analyticsRepository.deviceId
        psmConfigRepository = PsmConfigRepository(
            psmInitConfig,
            weakContext,
            retrofitRepository,
            logger,
            sdkScope,
            ObjectPersistence(weakContext, json),
            locationRepository,
            json
        )
    }

    /**
     * Returns the same session state instance that the other services were given.
     */
    fun getSessionState(): SessionState2 = analyticsRepository
}
