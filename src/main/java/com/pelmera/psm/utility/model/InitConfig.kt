/*
 * Serializable settings record of brand, product, environment and privacy-mode strings;
 * companyName becomes optional through its default.
 */
package com.pelmera.psm.utility.model

import kotlinx.serialization.Serializable

@Serializable
data class InitConfig(
    val brand: String,
    val subBrand: String,
    val productName: String,
    val psmEnvironment: String,
    val psmPrivacyMode: String,
    val companyName: String = "WBD",
)
