package com.veltavo.luna.features

import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.Show
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.features.navigation.NavigationHost

/**
 * The navigation host used until the app sets its own: every channel, show and video can be opened.
 */
class DefaultNavigationHost : NavigationHost {
    override fun isChannelNavigable(channel: Channel) = true
    override fun isShowNavigable(show: Show) = true
    override fun isVideoNavigable(video: Video) = true
}
