/*
 * Supplies the SDK's device id, keeps it in memory and registers it with DopplerIdResolver.
 * getDeviceId returns the cached value, which starts as the analytics repository's wmUkId, and
 * only calls resolveId when that value is empty. resolveId makes one of two choices. In zero-id
 * privacy mode, or when isLocationEnabled is false, it uses a fresh random id that is never
 * written to settings. Otherwise it uses the persisted WMUKID, read from settings or created once,
 * and sends it along with the advertising id.
 */
package com.pelmera.psm.identity

import com.pelmera.psm.utility.data.AdvertisingIdProvider
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.data.SessionState2
import com.pelmera.psm.utility.data.SettingsRepository
import com.pelmera.psm.utility.instrumentation.PrismLogger
import com.pelmera.psm.utility.model.PsmInitConfig
import com.pelmera.psm.utility.model.PsmPrivacyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.util.UUID

internal class IdentitySdk(
    val psmInitConfig: PsmInitConfig,
    val settingsRepository: SettingsRepository,
    val idResolver: DopplerIdResolver,
    val locationRepository: LocationRepository,
    val advertisingIdRepository: AdvertisingIdProvider,
    analyticsRepository: SessionState2,
    val sdkScope: CoroutineScope,

    val brandMetadata: MutableMap<String, String>,

    val logger: PrismLogger

) {
    private var cachedId: String = analyticsRepository.wmUkId

    private var cachedSessionId: String = analyticsRepository.advertisingIdValue

    /**
     * Creates a new WMUKID and stores it in local storage
     *
     * @return a new WMUKID
     */
    private fun createWmukId(): String {
        val newId = UUID.randomUUID().toString()
        // Writes the id under the WMUKID key, so later getStoredWmukId calls read back this same
        // value instead of making another one.
        settingsRepository.putString(WMUKID, newId)
        return newId
    }

    /**
     * Gets the WMUKID saved in storage, or creates a new one if none is found
     *
     * @return the WMUKID
     */
    private fun getStoredWmukId(): String =
        settingsRepository.getString(WMUKID) ?: createWmukId()

    fun getDeviceId(): String {
        if (cachedId.isEmpty()) {
            // Assigning here means a zero-id result is also kept and reused by later calls, even
            // though resolveId does not store it in that branch.
            cachedId = resolveId()
        }
        return cachedId
    }

    fun isLocationEnabled(): Boolean = locationRepository.isUsTerritory()

    private fun isZeroIdMode(): Boolean = psmInitConfig.privacyMode == PsmPrivacyMode.ZERO_ID

    internal fun resolveId(): String =
        if (isZeroIdMode() || !isLocationEnabled()) {
            // No persistent id allowed: use a throwaway one without an advertising id
            val zeroId = UUID.randomUUID().toString()
            try {
                // Passes an already-started Deferred that completes with an empty string in place
                // of an advertising id. If saveId throws, the exception is printed and not
                // rethrown, so the id is still returned.
                idResolver.saveId(zeroId, sdkScope.async { "" })
            } catch (e: Exception) {
                e.printStackTrace()
            }
            zeroId
        } else {
            // Sets the cache inside resolveId, so calling it directly also changes what
            // getDeviceId returns.
            cachedId = getStoredWmukId()
            try {
                idResolver.saveId(
                    cachedId,
                    advertisingIdRepository.fetchAdvertisingId(),
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            cachedId
        }

    companion object {
        private const val WMUKID = "WMUKID"
    }
}
