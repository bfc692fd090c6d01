/*
 * Holds the fields shared by interaction payloads: the content touched, where it sat on screen and
 * the rail it belonged to.
 */
package com.veltavo.android.events.payloads.base

import com.veltavo.android.events.payloads.enums.AccessType
import com.veltavo.android.events.payloads.enums.EventType

/** Fields shared by the payloads of a user's interaction with an element of a screen. */
abstract class InteractionBasePayload(eventType: EventType) : DiscoveryPayload(eventType) {
    var contentId: String? = null
    var universalId: String? = null
    var siteBuilderId: String? = null
    var collectionId: String? = null
    var contentType: String? = null
    var access: AccessType? = null
    var location: String? = null
    /**
     * locationPosition defaults to 0 and personalized to false; the other fields start null.
     */
    var locationPosition: Int = 0
    var element: String? = null
    var targetText: String? = null
    var targetURI: String? = null
    var linkBadge: String? = null
    var railType: RailType? = null
    var personalized: Boolean = false
    var templateId: String? = null
    var sortOrder: String? = null

    /**
     * RailType values are the camelCase names sent, for example AUTO_CAROUSEL gives autoCarousel.
     */
    enum class RailType(val value: String) {
        AUTO_CAROUSEL("autoCarousel"),
        HORIZONTAL_SCROLL("horizontalScroll"),
        STATIC_HERO("staticHero"),
    }
}
