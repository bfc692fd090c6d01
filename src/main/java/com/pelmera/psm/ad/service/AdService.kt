/*
 * Builds the tracker lazily from the session, identity and privacy services on its getter's first
 * call, so those parts are read then and not at construction. Every later call returns that same
 * instance. Kotlin's default lazy is synchronized, so concurrent first calls build only one.
 */
package com.pelmera.psm.ad.service

import com.pelmera.psm.ad.LiveRampTracker
import com.pelmera.psm.identity.service.IdentityServices
import com.pelmera.psm.privacy.UspPrivacyManager
import com.pelmera.psm.utility.service.SessionService

internal class AdService(
    private val sessionService: SessionService,
    private val identityServices: IdentityServices,
    private val privacyManager: UspPrivacyManager
) {
    private val tracker: LiveRampTracker by lazy {
        LiveRampTracker(
            privacyManager,
            identityServices.identitySdk,
            sessionService.analyticsRepository,
            sessionService.logger,
            identityServices.advertisingIdRepository,
            sessionService.retrofitRepository,
            sessionService.psmConfigRepository,
            sessionService.sdkScope
        )
    }

    fun getLiveRampTracker(): LiveRampTracker = tracker
}
