package com.veltavo.tve.eventmanager.events

import com.veltavo.luna.data.models.CollectionItem

/**
 * A collection item was viewed (shown in the player overlay).
 */
data class CollectionItemViewedEvent(val collectionItem: CollectionItem) : Event()
