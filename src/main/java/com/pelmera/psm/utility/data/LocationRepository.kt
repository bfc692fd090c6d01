/*
 * Persists geolocated country and state in SettingsRepository under fixed keys, and tests whether
 * the stored country is a US territory code. fetchCountry stores the values before returning, so
 * getCountry reflects the latest successful fetch. A null location leaves the stored values
 * untouched.
 */
package com.pelmera.psm.utility.data

import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class LocationRepository(
    val settingsRepository: SettingsRepository,
    val geoLocator: GeoLocator,
    val sdkScope: CoroutineScope
) {

    companion object {
        val US_TERRITORY_CODES = listOf("US", "PR", "VI", "UM", "GU", "AS", "MH", "MP")
    }

    suspend fun fetchCountry(): String? = withContext(sdkScope.coroutineContext) {

        // A failed lookup returns early, before storeLocation, so earlier stored values survive.
        val location = geoLocator.fetchLocation() ?: return@withContext null

        val country = location.country ?: "Unknown"
        val state = location.state ?: "Unknown"

        storeLocation(country, state)
        // Drop the zip code when the country could not be resolved
        if (location.country == "Unknown") {
            location.zip = null
        }
        // This is the raw country, not the defaulted value that was stored.
        location.country
    }

    fun getCountry(): String? {
        return settingsRepository.getString("location_country")
    }

    fun getState(): String? {
        return settingsRepository.getString("location_state")
    }

    fun isUsTerritory(): Boolean {
        // Example: a stored "pr" becomes "PR" and matches. A missing country gives null, which is
        // not in the list, so the result is false.
        val country = getCountry()?.uppercase(Locale.ROOT)
        return country in US_TERRITORY_CODES
    }

    fun storeLocation(country: String, state: String) {
        settingsRepository.putString("location_country", country)
        settingsRepository.putString("location_state", state)
    }
}
