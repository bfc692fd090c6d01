/*
 * Player-facing item description in which every field, including DRM and stream type, is nullable.
 */
package com.veltavo.videoplayer.common.contentmodel

data class PlayerItem(
    val id: String?,
    val metadata: PlayerItemMetadata?,
    val drmInfo: PlayerItemDrm?,
    val streamUrl: String?,
    val streamType: Int?
)
