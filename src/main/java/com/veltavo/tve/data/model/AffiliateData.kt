package com.veltavo.tve.data.model

/**
 * A TV provider listed in the authentication config, with the single-sign-on URL that signs in
 * through it.
 */
data class AffiliateData(
    val id: String? = null,
    val SSOUrl: String? = null,
)
