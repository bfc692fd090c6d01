/*
 * Turns a channel's live schedule into the list of up-next rows and fills holes in it with made-up
 * filler items. buildUpNextList filters the schedule by channel and keeps entries that have not
 * ended. It puts a filler first when nothing is airing now, fills every gap between neighbouring
 * entries, then inserts an Up Next placeholder at index 1. When the channel has no entries, it
 * returns a single filler instead. withLeadingFiller is a separate entry point: it keeps only
 * entries that start in the future and adds a leading filler that starts where the last played
 * video ended. A filler runs from one entry's end to the next entry's start and is typed live only
 * while the clock is inside that span. Every time check reads the clock at the moment of the call,
 * so the same input gives different results as time passes.
 */
package com.veltavo.tve.ui.components.mappers

import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ContentType2
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.data.models.Video
import java.util.Date

internal class UpNextListBuilder {

    /**
     * A null schedule, an empty one, or one with no entries for the channel gives a single filler
     * whose start and end both come from the clock. Example at 10:00, with A from 8:00 to 9:00 and
     * B from 10:30 to 11:00: A has ended and is dropped. A live filler from 9:00 to 10:30 goes
     * before B, and the placeholder lands between them. The result is filler, Up Next, B.
     */
    fun buildUpNextList(liveScheduleList: List<CollectionItem>?, selectedChannel: Channel?): List<CollectionItem> {
        val upNextVideoList = filterByChannel(liveScheduleList, selectedChannel)

        return when {
            upNextVideoList != null && upNextVideoList.isNotEmpty() -> {
                val showList =
                    upcomingOnly(upNextVideoList, selectedChannel).toMutableList().apply {
                        // prependCurrent never returns an empty list, so a size of one means only
                        // the current entry or a filler, and no placeholder is added.
                        if (size > 1) {
                            add(1, createUpNextPlaceholder(selectedChannel))
                        }
                    }.toList()

                showList
            }

            else -> {
                createFallbackList(selectedChannel)
            }
        }
    }

    fun upcomingOnly(liveScheduleList: List<CollectionItem>, channel: Channel?): List<CollectionItem> {
        // Keeps entries whose end is still after now, so the show airing now stays and finished
        // shows go; an entry with no end date is dropped.
        val upcoming = liveScheduleList.filter { it.video?.scheduleEnd?.after(Date()) == true }
        return prependCurrent(liveScheduleList, upcoming, channel)
    }

    fun firstOrFallback(items: List<CollectionItem>, channel: Channel?): CollectionItem =
        items.firstOrNull() ?: createFallbackItem(channel, null, null)

    /**
     * Walks back from the tail and returns the first entry it meets whose end is already past. It
     * returns null for a null list or when no entry has ended. It relies on no sort order; it only
     * picks the ended entry nearest the end of the list.
     */
    fun lastAired(items: List<CollectionItem>?): CollectionItem? {
        return items?.listIterator(items.size)?.let {
            var result: CollectionItem? = null
            while (it.hasPrevious()) {
                val onNowItem = it.previous()
                val scheduleEnd = onNowItem.video?.scheduleEnd
                if (scheduleEnd?.before(Date()) == true) {
                    result = onNowItem
                    break
                }
            }
            result
        }
    }

    fun nextScheduledItem(
        liveScheduleList: List<CollectionItem>?,
        upNextVideoList: List<CollectionItem>,
        channel: Channel?
    ): CollectionItem {
        // The filler spans from the last ended entry's end, or from now if none has ended, to the
        // first upcoming entry's start. With no upcoming entry, firstOrFallback returns a dateless
        // video built for the last ended entry's channel, so the filler has a null end and is
        // never live.
        val lastAired = lastAired(liveScheduleList)
        val resolvedChannel = lastAired?.channel ?: channel
        val nextScheduledVideo = firstOrFallback(upNextVideoList, resolvedChannel).video
        val nextScheduledChannel = nextScheduledVideo?.channel ?: channel

        return createFallbackItem(
            nextScheduledChannel,
            nextScheduledVideo?.scheduleStart,
            lastAired?.video?.scheduleEnd ?: Date()
        )
    }

    /**
     * A null receiver is never a mismatch; otherwise any difference from the item's video start is
     * a mismatch, including a null start.
     */
    fun Date?.isScheduleMismatch(firstUpNext: CollectionItem) =
        this?.let { it != firstUpNext.video?.scheduleStart } ?: false

    /**
     * Both ends are inclusive. An end earlier than its start forms an empty range, so the result
     * is false.
     */
    fun isAiringNow(scheduleStart: Date?, scheduleEnd: Date?): Boolean {
        return if (scheduleStart == null || scheduleEnd == null) {
            false
        } else {
            Date() in scheduleStart..scheduleEnd
        }
    }

    fun prependCurrent(
        liveScheduleList: List<CollectionItem>,
        upNextVideoList: List<CollectionItem>,
        channel: Channel?
    ): List<CollectionItem> {
        // A filler is needed when no entry is left, or when the first entry is not on air at this
        // moment, for example because it starts later.
        val needsCurrent = upNextVideoList.isEmpty() ||
            !isAiringNow(
                upNextVideoList.first().video?.scheduleStart,
                upNextVideoList.first().video?.scheduleEnd
            )

        val updatedList = upNextVideoList.toMutableList().apply {
            if (needsCurrent) {
                add(0, nextScheduledItem(liveScheduleList, upNextVideoList, channel))
            }
        }.toList()

        // updatedList always has at least one element here, which insertFallbackGaps needs because
        // it reads the first element unconditionally.
        return insertFallbackGaps(updatedList, channel)
    }

    fun withLeadingFiller(
        upNextList: List<CollectionItem>,
        lastPlayedLiveVideoScheduleEnd: Date?,
        selectedChannel: Channel?
    ): List<CollectionItem> {
        // Unlike upcomingOnly, this keeps only entries that have not started yet, so a show airing
        // now is dropped.
        val futureVideos = upNextList.filter { it.video?.scheduleStart?.after(Date()) == true }

        // The mismatch is checked against the first input entry, not the first future one. When
        // futureVideos is empty the check short-circuits, so first() is never called on an empty
        // upNextList.
        val shouldAddFiller = futureVideos.isEmpty() || lastPlayedLiveVideoScheduleEnd.isScheduleMismatch(upNextList.first())

        val resultList = futureVideos.toMutableList().apply {
            if (shouldAddFiller) {
                // The filler runs from the last played end to the first future start. With no
                // future entries its end is null, so it is typed as a listing.
                add(
                    index = 0,
                    createFallbackItem(selectedChannel, futureVideos.firstOrNull()?.video?.scheduleStart, lastPlayedLiveVideoScheduleEnd)
                )
            }
        }

        return insertFallbackGaps(resultList, selectedChannel)
    }

    /**
     * A null channel passes the list through unchanged, and a null list stays null either way.
     */
    fun filterByChannel(collectionItems: List<CollectionItem>?, channel: Channel?): List<CollectionItem>? {
        return channel?.let {
            collectionItems?.filter { collectionItem ->
                collectionItem.video?.channel?.id == channel.id.orEmpty()
            }
        } ?: collectionItems
    }

    /**
     * Copies the list in order. Between each neighbouring pair where the first entry has an end
     * date that differs from the next entry's start, it inserts a filler covering that span. Any
     * difference counts, so overlapping entries also get a filler, and since that filler's span is
     * reversed it is never live. Example: A ends 9:00 and B starts 9:30 gives A, filler 9:00 to
     * 9:30, B. An empty input throws on first().
     */
    fun insertFallbackGaps(
        videoList: List<CollectionItem>,
        fallbackChannel: Channel?
    ): List<CollectionItem> {
        return mutableListOf<CollectionItem>().apply {
            add(videoList.first())
            videoList.forEachIndexed { index, item ->
                if (index != videoList.size - 1) {
                    val nextItem = videoList[index + 1]
                    if (item.video?.scheduleEnd != null && hasScheduleGap(item.video, nextItem.video)) {
                        add(
                            createFallbackItem(
                                channel = nextItem.video?.channel ?: fallbackChannel,
                                upNextVideoScheduleStart = nextItem.video?.scheduleStart,
                                lastPlayedLiveVideoScheduleEnd = item.video?.scheduleEnd
                            )
                        )
                    }
                    add(nextItem)
                }
            }
        }
    }

    /**
     * The id embeds only the channel id, so all fillers for one channel share an id. A null
     * channel or null id puts the text null into it.
     */
    fun createFallbackItem(
        channel: Channel?,
        upNextVideoScheduleStart: Date?,
        lastPlayedLiveVideoScheduleEnd: Date?
    ) =
        CollectionItem(
            id = "fallback_item_${channel?.id}", parentCollectionId = null, publishStart = null, publishEnd = null,
            title = null, description = null,
            video = createFallbackVideo(channel, upNextVideoScheduleStart, lastPlayedLiveVideoScheduleEnd),
            link = null, taxonomyNode = null, image = null, show = null, channel = null, collection = null,
            article = null, meta = null, secondaryTitle = null, links = null
        )

    /**
     * Its video has no dates, so it is always typed as a listing.
     */
    fun createUpNextPlaceholder(selectedChannel: Channel?) =
        CollectionItem(
            id = UP_NEXT_ID, parentCollectionId = null, publishStart = null, publishEnd = null,
            title = UP_NEXT_TITLE, description = null, video = createFallbackVideo(selectedChannel, null, null),
            link = null, taxonomyNode = null, image = null, show = null, channel = null, collection = null,
            article = null, meta = null, secondaryTitle = null, links = null
        )

    fun createFallbackList(selectedChannel: Channel?) =
        listOf(
            createFallbackItem(
                channel = selectedChannel,
                upNextVideoScheduleStart = Date(),
                lastPlayedLiveVideoScheduleEnd = Date()
            )
        )

    /**
     * The earlier entry's end becomes this video's start, and the next entry's start becomes its
     * end, so the video covers the span between them. It is typed live only while now lies inside
     * that span. When the channel or its fields are missing, the id falls back to
     * DEFAULT_VIDEO_ID, images to an empty list and playback to allowed.
     */
    fun createFallbackVideo(
        channel: Channel?,
        upNextVideoScheduleStart: Date?,
        lastPlayedLiveVideoScheduleEnd: Date?
    ) =
        Video(
            id = channel?.id ?: DEFAULT_VIDEO_ID,
            name = channel?.name,
            channel = channel,
            images = channel?.images ?: listOf(),
            scheduleEnd = upNextVideoScheduleStart,
            scheduleStart = lastPlayedLiveVideoScheduleEnd,
            videoType = toAirStatus(
                isAiringNow(lastPlayedLiveVideoScheduleEnd, upNextVideoScheduleStart)
            ).value,
            route = channel?.route ?: NavigationTarget.Valid(""),
            playbackAllowed = channel?.playbackAllowed ?: true,
            analyticsId = null, show = null, publishStart = null, publishEnd = null, alternateId = null,
            airDate = null, description = null, longDescription = null, contentPackages = emptyList(),
            seasonNumber = null, episodeNumber = null, videoDuration = null, videoResolution = null,
            minimumAge = null, drmEnabled = false, isNew = false, isNextEpisode = false, clearkeyEnabled = false,
            viewingHistory = null, broadcastType = null, materialType = null, sports = emptyList(),
            magazines = emptyList(), competitions = emptyList(), events = emptyList(), teams = emptyList(),
            legs = emptyList(), secondaryTitle = null, earliestPlayableStart = null, availabilityWindows = null,
            contentRatings = emptyList(), contentDescriptors = emptyList(), badges = emptyList(),
            genresTaxonomy = emptyList(), medalTypeLabel = emptyList(), olympicsSports = emptyList(),
            categories = emptyList(), ratings = emptyList(), ratingDescriptors = emptyList()
        )

    fun toAirStatus(isLive: Boolean): ContentType2 =
        if (isLive) ContentType2.LIVE else ContentType2.LISTING

    /**
     * Plain date equality decides; two nulls count as no gap, and one null against a date counts
     * as a gap.
     */
    fun hasScheduleGap(prevVideo: Video?, nextVideo: Video?): Boolean =
        prevVideo?.scheduleEnd != nextVideo?.scheduleStart

    /**
     * UP_NEXT_ID marks the placeholder inserted after the current item; UP_NEXT_TITLE is what its row reads.
     */
    private companion object {
        const val DEFAULT_VIDEO_ID = "fallBackVideoId"
        const val UP_NEXT_ID = "upNext"
        const val UP_NEXT_TITLE = "Up Next"
    }
}
