/*
 * Serializable consent data; tracking maps to the JSON key trackingAuthorizationStatus, and
 * uspString defaults to "Unknown" when the key is absent.
 */
package com.pelmera.psm.utility.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConsentPropertiesData(
    val uspString: String? = "Unknown",
    @SerialName("trackingAuthorizationStatus")
    val tracking: String,
    val psmPrivacyMode: PsmPrivacyMode,
)
