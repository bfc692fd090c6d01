/*
 * Bundles three nullable consent strings into one kotlinx-serializable data class.
 */
package com.pelmera.psm.utility

import kotlinx.serialization.Serializable

@Serializable
data class PsmConsentProperties(
    val uspString: String?,
    val trackingAuthorizationStatus: String?,
    val psmPrivacyMode: String?
)
