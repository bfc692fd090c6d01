/*
 * Exposes a tag, an active flag, closed-caption settings as state and dimensions as level.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.core.models.ClosedCaptionSettings

interface PlaybackState {
    val tag: String
    val state: ClosedCaptionSettings
    val isActive: Boolean

    val level: Dimensions
}
