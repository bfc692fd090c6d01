/*
 * Decodes the verification part of an ad extension: wrappers hold vendor entries, each listing
 * script resources with their parameters.
 */
package com.veltavo.adtech.verizon.ping.repository.vendormodels

import kotlinx.serialization.Serializable

/**
 * A VAST extension of an ad; only the Open Measurement verifications are read.
 */
@Serializable
data class DeserializedAdExtension(
    val wrapperAdVerifications: List<WrapperAdVerifications>? = null,
) {
    @Serializable
    data class WrapperAdVerifications(
        val adVerifications: List<AdVerification> = emptyList(),
    )

    /**
     * vendor has no default, so an entry without it fails decoding.
     */
    @Serializable
    data class AdVerification(
        val vendor: String,
        val verifications: List<Verification> = emptyList(),
    )

    @Serializable
    data class Verification(
        val javascriptResource: String? = null,
        val verificationParameters: String? = null,
    )
}
