/*
 * Value describing a player interaction: nullable content id and type, element, optional up-next
 * video, click-through URL and internal name.
 */
package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.luna.data.models.Video
import com.veltavo.tve.ui.components.utils.ElementType

data class PlayerEventModel(
    val contentId: String?,
    val element: ElementType,
    val upNextVideoItem: Video?,
    val contentType: String?,
    val clickThroughUrl: String,
    val internalName: String
)
