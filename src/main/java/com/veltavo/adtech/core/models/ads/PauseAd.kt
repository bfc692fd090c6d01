/*
 * Models a pause ad as a creative with optional metadata and impression and completion tracking
 * URLs.
 */
package com.veltavo.adtech.core.models.ads

import com.veltavo.adtech.common.UrlSource

data class PauseAd(
    override val adId: String? = null,
    val adSourceMetadata: Ad.AdSourceMetadata?,
    val creative: String?,
    override val creativeId: String?,
    val creativeType: String? = null,
    val title: String? = null,
    val events: Events = Events(),
    val error: List<String> = emptyList()
) : Ad {
    override val adSource: String? get() = creative
    override val metadata: Ad.AdSourceMetadata? get() = adSourceMetadata

    /**
     * Computed once at construction from creative, and null when creative is null.
     */
    val creativeResource: UrlSource? = adSource?.let { UrlSource(it) }

    data class Events(
        val impressions: List<String> = emptyList(),
        val completes: List<String> = emptyList()
    )
}
