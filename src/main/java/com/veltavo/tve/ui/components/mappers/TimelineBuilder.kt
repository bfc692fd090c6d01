package com.veltavo.tve.ui.components.mappers

import com.veltavo.luna.data.models.Channel
import com.veltavo.tve.ui.components.models.ListVideoModel
import java.util.Date

/**
 * Builds a channel's schedule timeline from its listing models: the entries of the given channel
 * (all entries when it is null) that have not ended yet, in order of start.
 */
internal object TimelineBuilder {

    fun build(items: List<ListVideoModel>, channel: Channel?): List<ListVideoModel> {
        val now = Date()
        return items
            .filter { channel == null || it.channel?.id == channel.id }
            .filter { it.scheduleEnd?.after(now) == true }
            .sortedBy { it.scheduleStart }
    }
}
