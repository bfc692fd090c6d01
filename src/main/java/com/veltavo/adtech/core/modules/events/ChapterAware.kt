package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.adtech.core.models.StreamSession

/**
 * The player settings in force while a chapter plays, together with the stream's session.
 */
interface ChapterAware : StreamSession {
    val isFullScreen: Boolean
    val closedCaptions: ClosedCaptionSettings
    val audioLanguage: String
    val videoResolution: Dimensions
}
