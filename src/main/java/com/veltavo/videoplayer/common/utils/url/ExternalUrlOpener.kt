package com.veltavo.videoplayer.common.utils.url

import android.app.Activity

/**
 * Opens a url outside the player (an ad click-through page) from the given activity.
 */
interface ExternalUrlOpener {
    fun openUrl(url: String, fromActivity: Activity): UrlOpenResult
}
