/*
 * Runs the SDK's start-up sequence on the session service's coroutine scope. It pulls the ad,
 * identity and session services from ServiceLocator, sets the init result by whether a country can
 * be fetched, sends the LiveRamp event, and then reports the result to the optional callback. The
 * SessionService lookup happens at construction, so a missing service throws from the constructor,
 * while the other lookups throw inside the launched coroutine.
 */
package com.pelmera.psm

import com.pelmera.psm.ad.service.AdService
import com.pelmera.psm.identity.service.IdentityServices
import com.pelmera.psm.servicelocator.ServiceLocator
import com.pelmera.psm.utility.service.SessionService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PrismInitializer {
    private val utilityService: SessionService =
        ServiceLocator.getServices()[SessionService::class.java] as? SessionService
            ?: throw IllegalStateException("Service of type ${SessionService::class.java.name} not found")

    /**
     * Work launched by initialize runs in this scope, so initialize returns before any of it
     * completes.
     */
    private val sdkScope: CoroutineScope =
        utilityService.sdkScope

    fun initialize(completion: ((PsmInitResult) -> Unit)?) {
        // A lookup failure thrown in here ends the coroutine before completion is reached, so the
        // callback is not invoked in that case.
        sdkScope.launch {
            // Fetch the ad service
            val adService = ServiceLocator.getServices()[AdService::class.java] as? AdService
                ?: throw IllegalStateException("Service of type ${AdService::class.java.name} not found")
            val identityService = ServiceLocator.getServices()[IdentityServices::class.java] as? IdentityServices
                ?: throw IllegalStateException("Service of type ${IdentityServices::class.java.name} not found")
            val locationRepo = utilityService.locationRepository
            val advertisingIdRepo = identityService.advertisingIdRepository

            // Initialization fails when no country can be determined
            var result: PsmInitResult = PsmInitResult.Success
            val country = locationRepo.fetchCountry()
            // A missing country only marks the result as failed, and the LiveRamp step below still
            // runs. For example, a null country still attempts the event and then reports Failure.
            if (country == null) result = PsmInitResult.Failure(NavBarManager())

            val utilityService = ServiceLocator.getServices()[SessionService::class.java] as? SessionService
                ?: throw IllegalStateException("Service of type ${SessionService::class.java.name} not found")
            val liveRampTracker = adService.getLiveRampTracker()
            val ipAddress = utilityService.geoLocator.lastLocation?.clientIp
            val advertisingId = advertisingIdRepo.fetchAdvertisingId()
            try {
                liveRampTracker.sendLiveRampEvent(ipAddress, advertisingId)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops, while other errors are
                // swallowed below.
                throw e
            } catch (e: Exception) {
                // The LiveRamp event is best effort and does not affect the init result.
            }

            // Null completion is allowed; when given, it is invoked once, after the LiveRamp call
            // finishes.
            completion?.invoke(result)
        }
    }
}
