package com.veltavo.tve.domain.usecases

import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.Show
import com.veltavo.luna.data.models.Video
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel

/**
 * Stores the browse info of the content item a screen is opened for (a deep link's channel, show
 * or video), so the events of that screen carry it.
 */
class ContentEventTracker(private val eventTracker: EventTracker) {

    fun trackItem(channel: Channel) = track(channel.id, channel.name, "channel")

    fun trackItem(show: Show) = track(show.id, show.name, "show")

    fun trackItem(video: Video) = track(video.id, video.name, "video")

    private fun track(id: String?, name: String?, type: String) {
        eventTracker.trackBrowseInfo(
            BrowseInfoModel(
                contentId = id,
                itemName = name,
                contentType = type,
                screenName = eventTracker.getScreenInfo().screenName,
            )
        )
    }
}
