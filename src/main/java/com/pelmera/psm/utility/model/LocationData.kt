package com.pelmera.psm.utility.model

import kotlinx.serialization.Serializable

/**
 * Absent fields decode as "Unknown"; all but timezone also accept an explicit null.
 */
@Serializable
data class LocationData(
    val city: String? = "Unknown", // City Location
    val state: String? = "Unknown", // State
    var country: String? = "Unknown", // Country
    var zip: String? = "Unknown", // Postal code
    var timezone: String = "Unknown", // Timezone
    var locale: String? = "Unknown", // Locale
    var language: String? = "Unknown", // System language
)
