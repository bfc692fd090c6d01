/*
 * Lines up the head of the up-next timeline with what is on air now. mapUpNextList builds the
 * timeline from the renderer's items. It takes the on-now end time from the first loaded item if
 * that item is airing now, and otherwise from the live player data. It then compares that end time
 * with the second timeline entry's start. A match, or no end time at all, drops the first entry;
 * otherwise the first entry's end is replaced by the on-now end.
 */
package com.veltavo.tve.ui.components.mappers

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.extensions.getComponentItemModels
import com.veltavo.tve.extensions.getLiveVideoPlayerComponentData
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import java.util.Date

internal fun List<ListVideoModel>.dropLeading(count: Int): List<ListVideoModel> = drop(count)

/**
 * Returns one when there is no on-now end or it equals the item's start, and zero otherwise. For
 * example, an end of 10:00 against a start of 10:00 gives one.
 */
internal fun upNextStartIndex(
    onNowScheduleEnd: Date?,
    firstItem: ListVideoModel
): Int =
    if (onNowScheduleEnd == null || onNowScheduleEnd.matchesStart(firstItem)) ONE else ZERO

internal fun mapUpNextList(
    componentRenderer: ComponentRenderer,
    loadedUpNextList: List<ListItemModel>
): List<ListVideoModel> {
    val items = componentRenderer.getComponentItemModels()
    var upNextList = TimelineBuilder.build(items, null)
    val currentItemFromList: ListVideoModel? = findCurrentItem(loadedUpNextList)

    // Grab the scheduleEnd from either the model or liveVideoPlayerComponentData
    val onNowScheduleEnd =
        currentItemFromList?.scheduleEnd ?: componentRenderer.getLiveVideoPlayerComponentData()?.scheduleEnd

    // Compares against the second timeline entry, the first upcoming one; with fewer than two
    // entries there is nothing to compare, so the timeline is kept as built.
    val firstUpcoming = upNextList.getOrNull(1) ?: return upNextList
    // Example: on-now ends at 10:00 and the second entry starts at 10:30, giving zero, so the
    // first entry's end becomes 10:00. Had the second entry started at 10:00, the first entry
    // would be dropped instead.
    when (val startIndex = upNextStartIndex(onNowScheduleEnd, firstUpcoming)) {
        ZERO -> (upNextList.toMutableList()).let { mutableList ->
            mutableList[0] = mutableList[0].copy(scheduleEnd = onNowScheduleEnd)
            upNextList = mutableList
        }
        else -> upNextList = upNextList.dropLeading(startIndex)
    }
    return upNextList
}

/**
 * Only the first loaded item is checked; it must be a video model that is airing now, otherwise
 * the result is null.
 */
internal fun findCurrentItem(loadedUpNextList: List<ListItemModel>): ListVideoModel? =
    loadedUpNextList.firstOrNull()
        ?.let { it as? ListVideoModel }
        ?.takeIf { isNowBetween(it.scheduleStart, it.scheduleEnd) }

internal fun isNowBetween(scheduleStart: Date?, scheduleEnd: Date?): Boolean =
    scheduleStart != null &&
        scheduleEnd != null &&
        Date() in scheduleStart..scheduleEnd

/**
 * A null receiver counts as a match, the opposite of isScheduleMismatch in UpNextListBuilder,
 * where null means no mismatch.
 */
internal fun Date?.matchesStart(firstUpNext: ListVideoModel): Boolean =
    this?.let { it == firstUpNext.scheduleStart } ?: true

private const val ZERO = 0
private const val ONE = 1
