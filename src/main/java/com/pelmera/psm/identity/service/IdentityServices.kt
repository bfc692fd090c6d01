/*
 * Builds the identity objects from a SessionService and shares one AdvertisingIdProvider between
 * IdentitySdk and DopplerIdResolver. Each property is created on first access. Because
 * identitySdk's initializer reads dopplerIdResolver and advertisingIdRepository, accessing
 * identitySdk constructs those two first.
 */
package com.pelmera.psm.identity.service

import com.pelmera.psm.identity.DopplerIdResolver
import com.pelmera.psm.identity.IdentitySdk
import com.pelmera.psm.utility.data.AdvertisingIdProvider
import com.pelmera.psm.utility.service.SessionService

internal class IdentityServices(coreService: SessionService) {
    val identitySdk: IdentitySdk by lazy {
        IdentitySdk(
            coreService.psmInitConfig,
            coreService.settingsRepository,
            dopplerIdResolver,
            coreService.locationRepository,
            advertisingIdRepository,
            coreService.analyticsRepository,
            coreService.sdkScope,
            coreService.psmInitConfig.brandMetadata.toMutableMap(),
            coreService.logger,
        )
    }

    val dopplerIdResolver : DopplerIdResolver by lazy{
        DopplerIdResolver(
            coreService.psmInitConfig,
            coreService.retrofitRepository,
            coreService.settingsRepository,
            coreService.psmConfigRepository,
            coreService.analyticsRepository,
            coreService.logger,
            coreService.sdkScope,
            coreService.applicationContext,
            advertisingIdRepository
        )
    }

    val advertisingIdRepository : AdvertisingIdProvider by lazy {
        AdvertisingIdProvider(coreService.weakContext, coreService.logger, coreService.sdkScope)
    }

}
