/*
 * Turns attribute events into Braze user-profile updates. accepts picks out AttributesEvent
 * instances, transform extracts their BrazeAction list, and handle applies each action in list
 * order through BrazeManager.
 */
package com.veltavo.tve.eventmanager.trackers.braze

import com.veltavo.tve.braze.AttributeAction
import com.veltavo.tve.braze.BrazeAction
import com.veltavo.tve.braze.BrazeManager
import com.veltavo.tve.eventmanager.base.FilteringEventDispatcher
import com.veltavo.tve.eventmanager.events.AttributesEvent
import com.veltavo.tve.eventmanager.events.Event

class BrazeAttributeTracker(private val brazeManager: BrazeManager) :
    FilteringEventDispatcher<List<BrazeAction>>() {
    override fun accepts(event: Event): Boolean = event is AttributesEvent
    /**
     * The unchecked cast requires that accepts returned true for this same event; any other Event
     * type throws ClassCastException.
     */
    override fun transform(event: Event): List<BrazeAction> = (event as AttributesEvent).attributes

    override fun handle(transformedAttributes: List<BrazeAction>) {
        if (transformedAttributes.isEmpty()) return

        transformedAttributes.forEach { attr ->
            when (attr.action) {
                AttributeAction.INCREASE_COUNT -> {
                    // Always adds exactly one, whatever attr.value holds.
                    brazeManager.incrementUserAttribute(attr.attribute.brazeTag, 1)
                }

                AttributeAction.ADD_TO_LIST -> {
                    // A null value skips the action silently; a non-null value must be a String or
                    // the cast throws.
                    attr.value?.let {
                        brazeManager.addArrayAttribute(
                            attr.attribute.brazeTag,
                            it as String
                        )
                    }
                }

                AttributeAction.REMOVE_FROM_LIST -> {
                    // Same rule as ADD_TO_LIST: null skips, and a non-String value throws on the
                    // cast.
                    attr.value?.let { brazeManager.removeArrayAttribute(attr.attribute.brazeTag, it as String) }
                }

                AttributeAction.SET_VALUE -> {
                    // Unlike the list actions, the value is passed on uncast.
                    attr.value?.let { brazeManager.setUserAttribute(attr.attribute.brazeTag, it) }
                }
            }
        }
    }
}
