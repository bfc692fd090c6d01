package com.veltavo.videoplayer.common.plugin.ads.click

import android.app.Activity
import android.content.Context
import com.veltavo.videoplayer.common.plugin.VideoPlugin.PluginContext

/**
 * Plugin context for opening the ad click-through url.
 * @param playerActivity The activity for the context in which the ad is opened.
 */
class AdClickHandler(
    context: Context,
    val playerActivity: Activity? = context as? Activity
) : PluginContext
