/*
 * Describes a player item: titles, stream type, start position, about-to-end time, thumbnail,
 * free-form extras, and optional intro and recap skip data.
 */
package com.veltavo.videoplayer.common.contentmodel

import com.veltavo.videoplayer.common.core.ContentKind

data class PlayerItemMetadata(
    val title: String,
    val subTitle: String,
    val videoStreamType: ContentKind,
    val startPosition: StartPosition,
    val videoAboutToEndMs: Long,
    val thumbnailUrl: String,
    val extraInformation: Map<String, Any?>,
    val skipIntro: SkipMetadata? = null,
    val skipRecap: SkipMetadata? = null
)
