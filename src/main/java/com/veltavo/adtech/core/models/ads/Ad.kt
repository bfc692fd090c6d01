/*
 * Declares the shared ad contract: nullable ad, creative and source identifiers plus optional
 * metadata. Being sealed, every implementation must sit in this module and package.
 */
package com.veltavo.adtech.core.models.ads

/**
 * Every property may be null, so callers must cope with ads lacking identifiers.
 */
sealed interface Ad {

    /**
     * Ad Identifier
     */
    val adId: String?

    /**
     * Creative Identifier
     */
    val creativeId: String?

    /**
     * Ad Source Name
     */
    val adSource: String?

    /**
     * Ad Metadata
     */
    val metadata: AdSourceMetadata?

    data class AdSourceMetadata(
        val adId: String? = null,
        val campaignId: String? = null,
        val creativeId: String? = null,
        val advertiserId: String? = null,
        val creativeName: String? = null,
        val copyCode: String? = null,
        val adSystem: String? = null,
        val adSource: String? = null
    )
}
