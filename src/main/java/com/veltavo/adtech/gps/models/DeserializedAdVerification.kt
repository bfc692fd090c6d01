/*
 * Every field defaults to null, so a verification with missing keys still decodes.
 */
package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

/**
 * An Open Measurement verification of a GPS linear ad.
 */
@Serializable
data class DeserializedAdVerification(
    val vendor: String? = null,
    val verificationParameters: String? = null,
    val javaScriptResource: List<JavaScriptResource>? = null,
) {
    /**
     * Each script resource keeps its framework, its optional flag and its value, all nullable.
     */
    @Serializable
    data class JavaScriptResource(
        val apiFramework: String? = null,
        val browserOptional: Boolean? = null,
        val value: String? = null,
    )
}
