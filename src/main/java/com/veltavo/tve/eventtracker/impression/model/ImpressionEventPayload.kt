/*
 * Holds the fields of one impression and implements EventData. It exposes the private immediately
 * flag only through isImmediately.
 */
package com.veltavo.tve.eventtracker.impression.model

import com.veltavo.android.events.payloads.base.InteractionBasePayload
import com.veltavo.android.events.payloads.enums.AccessType
import com.veltavo.tve.eventtracker.common.model.EventData

data class ImpressionEventPayload(
    val contentId: String? = "",
    val locationPosition: Int? = 0,
    val locationContainer: String = "",
    val targetText: String? = "",
    val targetScreen: String = "collection",
    val railType: InteractionBasePayload.RailType? = InteractionBasePayload.RailType.HORIZONTAL_SCROLL,
    val universalId: String? = null,
    val collectionId: String? = null,
    val contentType: String? = null,
    val accessType: AccessType? = null,
    val internalName: String? = "",
    val network: String? = null,
    val isPersonalized: Boolean = false,
    val parentCollectionId: String? = "",
    val isFromNetworkHub: Boolean = false,
    val linkBadge: String? = null,
    private val immediately: Boolean = false,
) : EventData {
    /**
     * ImpressionHandler passes this value to the plugin's trackEvent as isImmediately.
     */
    override fun isImmediately(): Boolean = immediately

    /**
     * Joins the screen name, locationContainer and internalName with '|'. For example, "home",
     * "rail" and "top" give "home|rail|top". A null internalName is written as the text null.
     */
    fun buildScreenKey(screenName: String): String {
        return "$screenName|$locationContainer|$internalName"
    }
}
