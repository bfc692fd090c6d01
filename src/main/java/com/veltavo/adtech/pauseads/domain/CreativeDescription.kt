package com.veltavo.adtech.pauseads.domain

import com.veltavo.adtech.core.models.ads.PauseAd

/**
 * Returns a [String] representing the creative information for a [PauseAd].
 */
fun PauseAd.describe(): String {
    // Builds a single log line, for example "Creative URL [x] | Ad ID [1] | Creative ID [2] | FW
    // Parameters [m]".
    return "Creative URL [${adSource}]" +
        " | Ad ID [$adId]" +
        " | Creative ID [$creativeId]" +
        " | FW Parameters [$metadata]"
}
