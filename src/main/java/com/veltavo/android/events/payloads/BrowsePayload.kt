/*
 * Builds a browse event whose screen name and URI go into the fields inherited from
 * DiscoveryPayload, next to load timings and referral details.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType

/** A screen view, with where the user came from and how long the screen took to load and paint. */
class BrowsePayload(
    val actionType: ActionType,
    screenName: String,
    screenURI: String,
    var contentLoadTime: Long,
    var screenPaintTime: Long,
    var referringLinkBadge: String?,
) : DiscoveryPayload(EventType.BROWSE) {
    /**
     * The fields below default to null; set them after construction when known.
     */
    var siteBuilderId: String? = null
    var contentId: String? = null
    var universalId: String? = null
    var collectionId: String? = null
    var contentType: String? = null
    var referringScreenName: String? = null
    var referringScreenLocation: String? = null
    var referringLocationPosition: Int? = null
    var referringScreenURI: String? = null
    var referringSiteBuilderId: String? = null
    var referringElement: String? = null
    var referringLinkText: String? = null
    var referringSearchTerm: String? = null
    var referringSortOrder: String? = null

    /**
     * The constructor parameters are not properties here, so init copies them into the nullable
     * base fields.
     */
    init {
        this.screenName = screenName
        this.screenURI = screenURI
    }

    enum class ActionType(val value: String) {
        VIEW("view"),
    }
}
