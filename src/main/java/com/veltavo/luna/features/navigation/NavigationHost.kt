package com.veltavo.luna.features.navigation

import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.Show
import com.veltavo.luna.data.models.Video

/**
 * Tells the page requesters whether the app can open a page for a channel, show or video item.
 */
interface NavigationHost {
    fun isChannelNavigable(channel: Channel): Boolean
    fun isShowNavigable(show: Show): Boolean
    fun isVideoNavigable(video: Video): Boolean
}
