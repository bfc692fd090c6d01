/*
 * A process-wide registry keyed by class. registerSingleton builds the session service first, then
 * the identity and privacy services from it, then the ad service from all three, and stores each
 * under its own class. get looks a service up by its reified type.
 */
package com.pelmera.psm.servicelocator

import android.content.Context
import com.pelmera.psm.ad.service.AdService
import com.pelmera.psm.identity.service.IdentityServices
import com.pelmera.psm.privacy.UspPrivacyManager
import com.pelmera.psm.utility.model.PsmInitConfig
import com.pelmera.psm.utility.service.SessionService
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the SDK's services by type; registerSingleton builds them for one configuration.
 */
internal object ServiceLocator {
    /**
     * A ConcurrentHashMap lets other threads see the registrations. Each put is separate, though,
     * so a lookup during registerSingleton may find only some of the services.
     */
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun getServices(): Map<Class<*>, Any> = services

    fun registerSingleton(weakContext: WeakReference<Context>, psmInitConfig: PsmInitConfig) {
        val sessionService = SessionService(weakContext, psmInitConfig)
        val identityServices = IdentityServices(sessionService)
        val privacyManager = UspPrivacyManager(
            sessionService.settingsRepository,
            sessionService.locationRepository,
            sessionService.logger
        )
        services[SessionService::class.java] = sessionService
        services[IdentityServices::class.java] = identityServices
        services[UspPrivacyManager::class.java] = privacyManager
        // A second registerSingleton replaces all four entries with new instances.
        services[AdService::class.java] = AdService(sessionService, identityServices, privacyManager)
    }

    /**
     * A missing entry, or one of another type, ends in IllegalStateException rather than null.
     */
    inline fun <reified T : Any> get(): T =
        getServices()[T::class.java] as? T
            ?: throw IllegalStateException("Service of type ${T::class.java.name} not found")
}

internal inline fun <reified T : Any> get(): T = ServiceLocator.get()
