/*
 * Produces a privacy signal string and a do-not-sell flag from a stored setting, but only when the
 * device's location is in scope: a US territory whose state is in the configured list. Both public
 * methods first run the scope check through the logging helper, which logs the result, and then
 * read the stored value.
 */
package com.pelmera.psm.privacy

import com.pelmera.psm.servicelocator.get
import com.pelmera.psm.utility.PrismEventSender
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.data.SettingsRepository
import com.pelmera.psm.utility.instrumentation.PrismLogger
import com.pelmera.psm.utility.service.SessionService

class UspPrivacyManager(
    private val settingsRepository: SettingsRepository,
    private val locationRepository: LocationRepository,
    private val logger: PrismLogger
) {

    private val eventSender = PrismEventSender()

    /**
     * True only when in scope and the stored value is exactly "1YYN"; if the setting is missing,
     * the fallback is "1YNN", so the result is false.
     */
    fun isDoNotSell(): Boolean {
        val shouldGenerate = logLocationValidity()
        return if (shouldGenerate) {
            getCcpaString() == "1YYN"
        } else false
    }

    fun getUspString(): String {
        return if (logLocationValidity()) {
            getCcpaString()
        } else "1---"
    }

    private fun getCcpaString(): String {
        // Out of scope yields "1---", the same value getUspString returns when its own check
        // fails.
        return if (!isInScope()) {
            "1---"
        } else {
            settingsRepository.getString("ccpa_allow") ?: "1YNN"
        }
    }

    private fun isInScope(): Boolean {
        // Reads the active config on every call, so a config change applies on the next call.
        val states = get<SessionService>().psmConfigRepository.activeConfig.psmPrivacyStates
        val userState = locationRepository.getState()
        val isUsTerritory = locationRepository.isUsTerritory()

        // Example: with states [CA, VA], a US user in CA is in scope, while a US user whose state
        // is null is not.
        if (!isUsTerritory) return false
        // An empty state list puts every US location in scope
        if (states.isEmpty()) return true
        return userState != null && states.contains(userState)
    }

    private fun logLocationValidity(): Boolean {
        val shouldGenerateUspData = isInScope()
        logger.logVerbose("Location Valid: $shouldGenerateUspData")
        logger.logVerbose("Should Generate USP Data $shouldGenerateUspData")
        return shouldGenerateUspData
    }

    companion object
}
