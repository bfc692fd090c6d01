package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.tve.ui.components.utils.ElementType

/**
 * Player and cast interactions; triggerCastItemEvent takes a whole item, while triggerCastEvent
 * takes an already resolved item id.
 */
interface PlayerEventTrigger {

    /**
     * Triggered on selected player action
     *
     * @param playerEventModel contains player payload [PlayerEventModel]
     */
    fun triggerPlayerEvent(playerEventModel: PlayerEventModel)

    /**
     * Triggered on cast button click
     *
     * @param itemId id of cast item
     * @param castType Chromecast or Airplay
     */
    fun triggerCastEvent(itemId: String, castType: CastType)

    /**
     * Triggered on element click
     *
     * @param element ElementType clicked [ElementType]
     */
    fun triggerElementClick(element: ElementType)

    /**
     * Triggered on generic player event
     */
    fun triggerSimpleEvent()

    /**
     * Player event, get the video item id
     */
    fun getItemId(collectionItem: CollectionItem?): String?

    /**
     * Player event, get the item name
     */
    fun getItemName(collectionItem: CollectionItem): String?

    /**
     * Player Event, triggered on cast item click
     *
     * @param collectionItem item to cast
     * @param castType Chromecast or Airplay
     */
    fun triggerCastItemEvent(collectionItem: CollectionItem?, castType: CastType)
}
