/*
 * Describes one click for the click handler. Besides its fields, it builds a per-screen key,
 * reports whether the event is sent immediately and turns the target screen into a deep link.
 */
package com.veltavo.tve.eventtracker.click.model

import com.veltavo.android.events.payloads.base.InteractionBasePayload
import com.veltavo.android.events.payloads.enums.AccessType
import com.veltavo.tve.eventtracker.common.managers.ScreenNameManager
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.eventtracker.common.model.EventData

data class ClickEventPayload(
    val contentId: String? = null,
    val universalId: String? = null,
    val siteBuilderId: String? = null,
    val collectionId: String? = null,
    val contentType: String? = null,
    val searchTerm: String? = null,
    val access: AccessType? = null,
    val locationPosition: Int = 0,
    val element: String? = null,
    val targetText: String? = null,
    val linkBadge: String? = null,
    val targetScreen: String? = null,
    val railType: InteractionBasePayload.RailType? = null,
    val personalized: Boolean = false,
    val templateId: String? = null,
    val sortOrder: String? = null,
    val locationContainer: String = "",
    val internalName: String = "",
    val immediately: Boolean = false,
    val isNavigating: Boolean = true,
    var browseInfoPayload: BrowseInfoModel? = null,
    val clearSavedBrowseInfoOnBackPress: Boolean = false,
    val isFavouriteClick: Boolean = false,
    val isLearnMore: Boolean = false
): EventData {
    /**
     * Joins the screen name, container and internal name with "|". For screen "Home", container
     * "hero" and name "rail1", the result is "Home|hero|rail1".
     */
    fun buildScreenKey(screenName: String): String {
        return "${screenName}|${locationContainer}|$internalName"
    }

    /**
     * Fulfils EventData by exposing the immediately flag, which the handler passes to the plugin's
     * trackEvent.
     */
    override fun isImmediately(): Boolean = immediately

    /**
     * If targetScreen is null, this returns null without calling buildDeepLink.
     */
    fun getEncodedTargetScreen(): String? = targetScreen?.let {
        ScreenNameManager.buildDeepLink(it)
    }
}
