/*
 * Holds one hero network hub entry: identifiers, images, logo, routing fields and a playback flag,
 * with defaults for the optional fields.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.Image
import com.veltavo.luna.data.models.ParcelableState

/**
 * Only url and impressionEventSubmitted can be reassigned; as data class properties, changing them
 * also changes equals and hashCode.
 */
data class HeroNetworkHubModel(
    val id: String,
    val type: ParcelableState,
    val tabletImage: String,
    val image: List<Image?>?,
    val logo: String,
    var url: String = "",
    val title: String?,
    val parentCollectionId: String?,
    val sectionTitle: String? = null,
    val universalId: String? = null,
    val routeUrl: String = "",
    val alias: String? = null,
    val collectionId: String? = null,
    val playbackAllowed: Boolean = false,
    val contentType: String? = null,
    val network: String = "",
    var impressionEventSubmitted: Boolean = false,
    val internalName: String?
)
