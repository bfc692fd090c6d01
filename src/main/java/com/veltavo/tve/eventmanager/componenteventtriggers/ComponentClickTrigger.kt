package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.templateengine.ComponentRenderer

/**
 * Callers may omit targetText and isNavigating; the defaults are null and true.
 */
interface ComponentClickTrigger {
    /**
     * Responsible for packaging a click item event
     *
     * @param collectionItem : The [CollectionItem] clicked
     * @param position : Position of the card clicked
     * @param componentRenderer : [ComponentRenderer] card being clicked in
     * @param targetText : targetUrn override param
     * @param isNavigating : isNavigating override param
     */
    fun triggerClickEvent(
        collectionItem: CollectionItem,
        position: Int,
        componentRenderer: ComponentRenderer,
        targetText: String? = null,
        isNavigating: Boolean = true
    )
}
