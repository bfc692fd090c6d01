package com.veltavo.tve.eventtracker.browse.model

import com.veltavo.tve.eventtracker.common.model.EventData

/**
 * Represents a browse event with its associated metadata.
 *
 * This class captures the essential information about a user's interaction with a screen,
 * including timing metrics for both content loading and screen painting.
 *
 * @property screenName The name of the screen where the interaction occurred
 * @property contentLoadTime The time taken to load the content
 * @property screenPaintTime The time taken to paint the screen. Defaults to 1
 * @property immediately Flag indicating whether this event should be processed immediately
 */
data class BrowseEventModel(
    val screenName: String,
    val contentLoadTime: Long,
    private val screenPaintTime: Long = 1,
    val immediately: Boolean = false
) : EventData {
    override fun isImmediately(): Boolean = immediately

    /**
     * Ensures that screen paint time is never zero by using a value of 1 instead
     */
    val effectiveScreenPaintTime: Long
        get() = if (screenPaintTime == 0L) 1 else screenPaintTime
}
