/*
 * Sends a LiveRamp event over Retrofit once three gates pass in order: the psmLiveRampEvent
 * feature flag, the USP do-not-sell setting and a non-empty advertising ID. The device identity
 * and the LiveRamp URL are read from the constructor's collaborators once, at construction. Each
 * failed gate and each non-success HTTP response ends with a verbose log line. Network exceptions
 * are not caught here and reach the caller.
 */
package com.pelmera.psm.ad

import com.pelmera.psm.ad.api.AdApi
import com.pelmera.psm.identity.IdentitySdk
import com.pelmera.psm.privacy.UspPrivacyManager
import com.pelmera.psm.utility.PsmConfigRepository
import com.pelmera.psm.utility.api.RetrofitRepository
import com.pelmera.psm.utility.data.AdvertisingIdProvider
import com.pelmera.psm.utility.data.SessionState2
import com.pelmera.psm.utility.instrumentation.PrismLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

internal class LiveRampTracker(
    private val privacySdk: UspPrivacyManager,
    identitySdk: IdentitySdk,
    private val analyticsRepository: SessionState2,
    private val logger: PrismLogger,
    advertisingIdRepository: AdvertisingIdProvider,
    private val retrofitRepository: RetrofitRepository,
    private val configRepository: PsmConfigRepository,
    sdkScope: CoroutineScope
) {
    private val identityKey: String = identitySdk.getDeviceId()
    /**
     * Fixed at construction, so a later change to the init config is not seen by this tracker.
     */
    private val liveRampUrl: String = identitySdk.psmInitConfig.liveRampUrl
    private val liveRampId: String = "LIVERAMP_PARTNER_ID"
    private var adId = ""
    private val sessionId: String = analyticsRepository.getSessionSnapshot().sessionid
    private val adidKey: String = "aaid"
    private val sessionidKey: String = "sessionid"

    init {
        sdkScope.launch {
            adId = advertisingIdRepository.fetchAdvertisingId().await()
        }
    }

    suspend fun sendLiveRampEvent(ipAddress: String?, deferredAdId: Deferred<String>) {

        // Check global feature flag
        if (!configRepository.isFeatureEnabled("psmLiveRampEvent")) {
            logger.logVerbose("LiveRamp event not sent - FeatureFlag psmLiveRampEvent is disabled")
            return
        }

        // Check privacy API setting
        if (privacySdk.isDoNotSell()) {
            logger.logVerbose("LiveRamp event not sent - User has opted out of USP tracking")
            return
        }

        // Check user settings
        val advertisingId = deferredAdId.await()
        if (advertisingId.isEmpty()) {
            logger.logVerbose("LiveRamp event not sent - User has opted out of GAID tracking")
            return
        }

        logger.logVerbose("Sending LiveRamp event")
        // A Retrofit client is obtained for the configured LiveRamp base URL on every send.
        val adApi: AdApi = retrofitRepository.getRetrofit(liveRampUrl).create(AdApi::class.java)
        val response = adApi.postLiveRampEvent(
            ipAddress,
            liveRampId,
            advertisingId
        )

        // isSuccessful holds for 2xx codes. For example, 204 logs success, while 403 logs "failed
        // with error code 403" and nothing is retried.
        if (response.isSuccessful) {
            logger.logVerbose("LiveRamp event sent successfully")
        } else {
            logger.logVerbose("LiveRamp event failed with error code ${response.code()}")
        }
    }
}
