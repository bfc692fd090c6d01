/*
 * Turns a schedule of ListVideoModel entries into an up-next list for a channel. buildUpNextList
 * keeps the channel's items that have not yet ended and puts a filler entry at the front unless
 * the first of them is live. It then inserts a filler wherever one item's end differs from the
 * next item's start. Each filler from createFallbackVideo spans from the previous end to the next
 * start and is marked live when now falls inside that span.
 */
package com.veltavo.tve.ui.components.mappers

import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.ContentType2
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.utils.findDefaultImage
import com.veltavo.tve.ui.components.utils.findGreyscaleLogoImage
import java.util.Date

fun buildUpNextList(items: List<ListVideoModel>, channel: Channel?): List<ListVideoModel> {
    val liveScheduleList = filterByChannel(items, channel)
    return prependCurrent(
        liveScheduleList,
        liveScheduleList.filter { it.scheduleEnd?.after(Date()) == true },
        channel
    )
}

fun nextScheduledItem(
    liveScheduleList: List<ListVideoModel>,
    upNextVideoList: List<ListVideoModel>,
    channel: Channel?
): ListVideoModel {
    // For example, a show that ended at 9:00 followed by one starting at 9:30 yields a filler
    // spanning 9:00 to 9:30.
    val lastAiredLiveVideo = liveScheduleList.lastAired()
    // With no upcoming items, firstOrFallback supplies a dateless filler, so the resulting filler
    // has no end.
    return upNextVideoList.firstOrFallback(
        lastAiredLiveVideo?.channel ?: channel
    ).let {
        createFallbackVideo(
            channel = it.channel ?: channel,
            upNextVideoScheduleStart = it.scheduleStart,
            lastPlayedLiveVideoScheduleEnd = lastAiredLiveVideo?.scheduleEnd
        )
    }
}

/**
 * Ended means scheduleEnd is before now, and items with no end are passed over.
 */
fun List<ListVideoModel>.lastAired() =
    lastOrNull { it.scheduleEnd?.before(Date()) == true }

fun filterByChannel(items: List<ListVideoModel>, channel: Channel?): List<ListVideoModel> =
    if (channel != null) {
        // A channel with a null id matches only items whose channel id is the empty string.
        items.filter { it.channel?.id == channel.id.orEmpty() }
    } else items

private fun List<ListVideoModel>.firstOrFallback(channel: Channel?) =
    if (isEmpty()) {
        createFallbackVideo(channel, null, null)
    } else {
        first()
    }

private fun prependCurrent(
    liveScheduleList: List<ListVideoModel>,
    upNextVideoList: List<ListVideoModel>,
    channel: Channel?
) =
    upNextVideoList.toMutableList()
        .apply {
            // A filler is added at index 0 when the upcoming list is empty or does not start live,
            // so insertFallbackGaps never receives an empty list.
            if (upNextVideoList.isEmpty() || !upNextVideoList.first().isLive) {
                add(0, nextScheduledItem(liveScheduleList, upNextVideoList, channel))
            }
        }
        .toList()
        .insertFallbackGaps(channel)

private fun createFallbackVideo(
    channel: Channel?,
    upNextVideoScheduleStart: Date?,
    lastPlayedLiveVideoScheduleEnd: Date?
): ListVideoModel {
    // isCurrent gets the previous end as its start and the next start as its end, matching the
    // filler's own span.
    val isCurrent = isCurrent(lastPlayedLiveVideoScheduleEnd, upNextVideoScheduleStart)
    return ListVideoModel(
        id = "",
        type = ParcelableState.EmptyState,
        collectionId = channel?.id.orEmpty(),
        template = "",
        description = "",
        secondaryTitle = null,
        image = channel?.images.findDefaultImage()?.src.orEmpty(),
        sectionTitle = "Up Next",
        networkLogo = channel?.images.findGreyscaleLogoImage()?.src.orEmpty(),
        scheduleStart = lastPlayedLiveVideoScheduleEnd,
        scheduleEnd = upNextVideoScheduleStart,
        airDate = null,
        isLive = isCurrent,
        url = (channel?.route as? NavigationTarget.Valid)?.url.orEmpty(),
        videoType = toAirStatus(isCurrent).value,
        channel = channel,
        isFavorite = false,
        playbackAllowed = channel?.playbackAllowed ?: true,
        title = "",
        showName = null, parentCollectionId = null, internalName = null
    )
}

fun toAirStatus(isLive: Boolean) =
    if (isLive) ContentType2.LIVE else ContentType2.LISTING

// Adds a fallback entry wherever an item does not start when the previous one ends.
private fun List<ListVideoModel>.insertFallbackGaps(
    fallbackChannel: Channel?
): List<ListVideoModel> =
    mutableListOf<ListVideoModel>().also { result ->
        result.add(first())
        // The first item is added before the loop, and each later item is added when its
        // predecessor is visited with a non-null end.
        forEachIndexed { index, item ->
            if (index != lastIndex && item.scheduleEnd != null) {
                val nextItem = get(index + 1)
                // Equal dates, or both null, count as no gap.
                if (hasScheduleGap(item, nextItem)) {
                    result.add(
                        createFallbackVideo(
                            channel = nextItem.channel ?: fallbackChannel,
                            upNextVideoScheduleStart = nextItem.scheduleStart,
                            lastPlayedLiveVideoScheduleEnd = item.scheduleEnd
                        )
                    )
                }
                result.add(nextItem)
            }
        }
    }

private fun hasScheduleGap(prevVideo: ListVideoModel, nextVideo: ListVideoModel) =
    prevVideo.scheduleEnd != nextVideo.scheduleStart

/**
 * Both bounds are inclusive, and a missing bound means not current.
 */
private fun isCurrent(scheduleStart: Date?, scheduleEnd: Date?) = if (scheduleStart != null && scheduleEnd != null) {
    val now = Date()
    now >= scheduleStart && now <= scheduleEnd
} else false
