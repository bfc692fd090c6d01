/*
 * Works out the date the next up-next page should continue from. It passes that date, the up-next
 * items and the live player or up-next entry to the optional UpNextListBuilder. Page index 1 picks
 * its start date differently from later pages, and on that page a placeholder built from the same
 * entry goes first when the built list has more than one entry. With no builder, the result is an
 * empty list.
 */
package com.veltavo.tve.ui.components.mappers

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.tve.extensions.getLiveVideoPlayerComponentData
import com.veltavo.tve.extensions.getLiveVideoPlayerOrUpNextEntry
import com.veltavo.luna.templateengine.ComponentRenderer
import java.util.Date

internal fun merge(
    componentRenderer: ComponentRenderer,
    upNextItems: List<CollectionItem>,
    loadedUpNextList: List<CollectionItem>?,
    onNowVideoScheduleEnd: Date?,
    watchLiveScheduleMapper: UpNextListBuilder?
) = with(componentRenderer) {
    // On page 1 the start is the live player's schedule end if it is still in the future, else
    // onNowVideoScheduleEnd if it is in the future, else the first up-next item's start. For
    // example, a player ending an hour from now gives that end. On other pages it is the last
    // loaded item's end, falling back to the first up-next start.
    val dateOfLastFetchedUpNext =
        if (parentComponent.index != 1) {
            // Nothing loaded yet (the first page) starts at the first up-next item; there is no start
            // date when the up-next list is empty.
            val lastItem = loadedUpNextList?.lastOrNull()
            lastItem?.video?.scheduleEnd ?: upNextItems.firstOrNull()?.video?.scheduleStart
        } else {
            if (getLiveVideoPlayerComponentData()?.scheduleEnd?.after(Date()) == true) {
                getLiveVideoPlayerComponentData()?.scheduleEnd
            } else {
                if (onNowVideoScheduleEnd?.after(Date()) == true) {
                    onNowVideoScheduleEnd
                } else {
                    upNextItems.firstOrNull()?.video?.scheduleStart
                }
            }
        }

    watchLiveScheduleMapper?.withLeadingFiller(
        upNextList = upNextItems,
        dateOfLastFetchedUpNext,
        getLiveVideoPlayerOrUpNextEntry()
    )?.toMutableList()?.also { disposableList ->
        if (parentComponent.index == 1 && disposableList.size > 1) {
            // The placeholder goes at index 0, ahead of everything the builder returned.
            disposableList.add(
                0,
                UpNextListBuilder().createUpNextPlaceholder(
                    getLiveVideoPlayerOrUpNextEntry()
                )
            )
        }
    }?.toList() ?: emptyList()
}
