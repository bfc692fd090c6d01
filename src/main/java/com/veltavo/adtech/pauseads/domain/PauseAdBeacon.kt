package com.veltavo.adtech.pauseads.domain

import com.veltavo.adtech.common.UrlSource
import com.veltavo.adtech.core.models.Beacon

/**
 * Pause Ad beacon types supported by the Module.
 */
sealed class PauseAdBeacon : Beacon {

    /**
     * One beacon per impression URL, sent when the pause ad is shown.
     */
    data class Impression(override val url: UrlSource) : PauseAdBeacon()

    /**
     * One beacon per complete URL, sent when the pause ad is hidden.
     */
    data class Complete(override val url: UrlSource) : PauseAdBeacon()
}
