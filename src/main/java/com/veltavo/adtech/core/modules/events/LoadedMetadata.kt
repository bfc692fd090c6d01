/*
 * Event announcing loaded video metadata, with an optional provider and playback response. Session
 * fields come from the wrapped CoordinatorEventData by delegation, and toString replaces the data
 * class default to show only the metadata.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.StreamSession

import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.models.PlayerType
import com.veltavo.adtech.core.models.VideoMetadata

data class LoadedMetadata internal constructor(
    val data: CoordinatorEventData,
    val videoMetadata: VideoMetadata,
    val ssaiProvider: PlayerType?,
    val playbackResponse: PlaybackResponse?,
) : BaseEvent(), AdEvent2, StreamSession by data {

    override val name = "loadedmetadata"

    override fun toString(): String {
        return "Loaded Metadata: $videoMetadata"
    }
}
