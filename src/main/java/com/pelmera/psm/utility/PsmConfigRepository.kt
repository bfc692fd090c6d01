package com.pelmera.psm.utility

import android.content.Context
import com.pelmera.psm.utility.android.AndroidDeviceUtils
import com.pelmera.psm.utility.android.ThrottleValueProvider
import com.pelmera.psm.utility.api.CoreApi
import com.pelmera.psm.utility.api.RetrofitRepository
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.data.ObjectPersistence
import com.pelmera.psm.utility.instrumentation.IntervalTimer
import com.pelmera.psm.utility.instrumentation.PrismLogger
import com.pelmera.psm.utility.model.PsmEnvironment
import com.pelmera.psm.utility.model.PsmInitConfig
import com.pelmera.psm.utility.model.PsmMgrConfig
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

/**
 * Holds the active session config: it starts from the bundled asset and is replaced by each
 * successful fetch from the config service.
 */
internal class PsmConfigRepository(
    private val psmInitConfig: PsmInitConfig,
    private val context: WeakReference<Context>,
    private val retrofitRepository: RetrofitRepository,
    private val logger: PrismLogger,
    private val sdkScope: CoroutineScope,
    private val objectPersistence: ObjectPersistence,
    private val locationRepository: LocationRepository,
    private val json: Json
) {
    // this config is set at runtime from the psm.json file
    private val activeConfigFlow = MutableStateFlow<PsmMgrConfig>(
        context.get()?.applicationContext?.let { context ->
            try {
                logger.logVerbose("Loading config file from assets called $PRISM_MGR_FILE")
                context.assets.open(PRISM_MGR_FILE).use {
                    json.decodeFromStream<PsmMgrConfig?>(it)
                }
            } catch (e: Exception) {
                // okay if not configured
                logger.reportError(e, "Unable to load config file from assets called $PRISM_MGR_FILE")
                // A missing or unparsable asset yields null, so the flow starts from a default
                // PsmMgrConfig instead.
                null
            }
        } ?: PsmMgrConfig()
    ).apply {
        logger.logVerbose(value.toString())
    }

    // this is set whenever a fetchPrismManagerConfig() call succeeds
    // object holds flags mapped to rolloutPercentages and the privacy states
    val activeConfig: PsmMgrConfig
        get() = activeConfigFlow.value

    /**
     * Holds the value from ThrottleValueProvider modulo 100, so it lies in 0..99 when that value
     * is non-negative.
     */
    private val throttleTest: Int

    init {
        // attempt to read the data from the last successful psm cdn pull
        val bundledConfig = activeConfigFlow.value
        sdkScope.launch {
            try {
                objectPersistence.readPsmPersistence<PsmMgrConfig>(PRISM_MGR_FILE)?.let {
                    // A config fetched meanwhile is newer than the cache, which only replaces the bundled one.
                    activeConfigFlow.compareAndSet(bundledConfig, it)
                }
            } catch (e: Exception) {
                logger.logWarning("Failed to load activeConfig from cache, falling back to default")
            }
        }

        // Re-fetches the config on every tick, so rollout changes reach a running session.
        IntervalTimer(sdkScope, interval = 1800, onTick = {
            fetchPrismManagerConfig()
        })

        // attempt to update the active config
        fetchPrismManagerConfig()

        // throttle test is only computed after the initial check of the cache
        throttleTest = (ThrottleValueProvider.value() % 100).toInt()
    }

    /**
     * Checks if a feature flag is enabled based on location and rollout percentage.
     * A feature is enabled if:
     *    1) The user is in the US territory (if requiresLocation is true)
     *       or the user is in any territory (if requiresLocation is false), AND
     *    2) The rollout percentage is greater than the user's throttle test value.
     * The rollout percentage is determined by `activeConfig.psmRolloutPercentages[flag]`,
     * with a default of 100 if the feature flag is not present in the map.
     *
     * @param flag The name of the feature flag to check.
     * @param requiresLocation If true, the feature is only enabled in the US territory.
     *                      If false, the feature is enabled in all territories.
     * @return `true` if the feature is enabled for the current user, `false` otherwise.
     */
    internal fun isFeatureEnabled(flag: String, requiresLocation: Boolean = false): Boolean {
        // The location check runs first, so a flag that needs location is off outside the US
        // whatever its rollout is.
        if (requiresLocation && !locationRepository.isUsTerritory()) {
            logger.logVerbose("flag: $flag is not allowed outside of the US feature is disabled.")
            return false
        }

        // A flag absent from the map defaults to 100, which is on for every throttleTest below
        // 100.
        val rollout = activeConfig.psmRolloutPercentages[flag] ?: 100
        // Strict comparison: a rollout of 30 is on for throttleTest 0..29 and off from 30 up.
        val featureOn = rollout > throttleTest
        logger.logVerbose("flag: $flag: rolloutPercentage=$rollout > throttleTest=$throttleTest featureOn=$featureOn")
        return featureOn
    }

    private fun fetchPrismManagerConfig() = sdkScope.launch {
        val environment =
            if (psmInitConfig.environment != PsmEnvironment.PROD) "pre" else "release"
        // Null when the context has been collected; a null value then appears as "null" in the
        // URL.
        val packageName = context.get()?.applicationContext?.let {
            AndroidDeviceUtils.appId(it)
        }
        // Removes characters outside the class and lowercases the rest, e.g. "My Brand!" becomes
        // "mybrand".
        val lowerBrand = psmInitConfig.brand.replace(Regex("""[^A-Za-z\d]"""), "").lowercase()
        val lowerSubBrand = psmInitConfig.subBrand.replace(Regex("[^A-Za-z\\d]"), "").lowercase()
        val lowerPackageName = packageName?.lowercase()
        val lowerEnvironment = environment.lowercase()
        // Drops an "-rc" plus one digit, e.g. "3.4.6-rc1" becomes "3.4.6".
        val dropRC = "3.4.6".replace(Regex("(-rc\\d)"), "")
        val baseUrl =
            "${psmInitConfig.configUrl}cdp/psm/brands/$lowerBrand/$lowerSubBrand/$lowerPackageName/$lowerEnvironment/$dropRC/"
        val service = retrofitRepository.getRetrofit(baseUrl).create(CoreApi::class.java)
        val res = service.getPsmMgrConfig()
        if (res.isSuccessful && res.body() != null) {
            val config = res.body()!!
            // The config is written to storage before the flow is updated.
            objectPersistence.writePsmPersistence(PRISM_MGR_FILE, config)
            activeConfigFlow.value = activeConfigFlow.value.copy(
                psmRolloutPercentages = config.psmRolloutPercentages,
                psmPrivacyStates = config.psmPrivacyStates
            )
            activeConfigFlow.emit(config)
            logger.logVerbose("Prism manager config: $config")
        } else {
            // On failure, the current config stays in place.
            logger.logVerbose("Error getting Prism Manager ${res.code()} ${res.message()}")
            logger.logVerbose("Using default bundled config for Prism Manager")
            activeConfigFlow.value = activeConfigFlow.value.copy(
                psmRolloutPercentages = activeConfig.psmRolloutPercentages,
                psmPrivacyStates = activeConfig.psmPrivacyStates
            )
        }
    }

    companion object {
        const val PRISM_MGR_FILE = "psm.json"
    }
}
