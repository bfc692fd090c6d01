/*
 * Pairs the media items to play with the initially selected entry.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.videoplayer.common.contentmodel.MediaItem

data class PlaylistModel(
    val initialSelection: String,
    val mediaItems: List<MediaItem>
)
