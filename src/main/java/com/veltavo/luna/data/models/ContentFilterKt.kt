package com.veltavo.luna.data.models

/**
 * The Sonic resource type an item of this state holds (EmptyState a video, NoneState a show,
 * ErrorState a channel...), as named in content filters.
 */
fun filterIdFor(state: ParcelableState): String = when (state) {
    ParcelableState.EmptyState -> "video"
    ParcelableState.NoneState -> "show"
    ParcelableState.LoadingState -> "link"
    ParcelableState.ErrorState -> "channel"
    ParcelableState.DefaultState -> "article"
    ParcelableState.ReadyState -> "collection"
    ParcelableState.SkippedState -> "taxonomyNode"
    ParcelableState.PendingState -> "image"
    else -> ""
}

/**
 * The key a content filter on this item type uses inside "contentFilter[...]": the type's id
 * (e.g. "channel.id").
 */
fun ParcelableState.format(): String = "${filterIdFor(this)}.id"
