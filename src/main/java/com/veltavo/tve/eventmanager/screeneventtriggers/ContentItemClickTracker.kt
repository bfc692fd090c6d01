/*
 * Builds link-menu click events for LinkItem variants from a display title and an identifier that
 * becomes the target screen. trackItemClick combines the two helpers, sends the click through
 * EventTracker and then logs the title to Apptentive.
 */
package com.veltavo.tve.eventmanager.screeneventtriggers

import android.content.Context
import com.veltavo.tve.apptentive.ApptentiveTracker
import com.veltavo.tve.domain.model.LinkContentItem
import com.veltavo.tve.domain.model.LinkItem
import com.veltavo.tve.domain.model.LinkItemWithIcon
import com.veltavo.tve.domain.model.NamedContentItem
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.ui.components.utils.ComponentNames

class ContentItemClickTracker(private val context: Context, private val eventTracker: EventTracker) {
    /**
     * The identifier is the url for LinkContentItem and the alias for NamedContentItem. A null
     * alias or any other subtype gives an empty string, which makes trackItemClick skip the item.
     */
    fun getItemIdentifier(item: LinkItem): String {
        return when (item) {
            is LinkContentItem -> item.url
            is NamedContentItem -> item.alias ?: ""
            else -> ""
        }
    }

    fun getItemTitle(item: LinkItem): String {
        // Items with an icon take their title from the icon's string resource, so their own title
        // is ignored here. A null title from other items becomes an empty string, while
        // internalName still uses the raw item.title.
        val itemTitle = if (item is LinkItemWithIcon) {
            context.resources.getString(item.icon.titleResId)
        } else item.title
        return itemTitle ?: ""
    }

    fun trackItemClick(item: LinkItem, position: Int, isNavigating: Boolean = true) {
        val itemTitle = getItemTitle(item)
        val itemIdentifier = getItemIdentifier(item)
        // Items without an identifier are skipped entirely, including the Apptentive call, so
        // nothing is sent with an empty target screen.
        if (itemIdentifier.isNotEmpty()) {
            eventTracker.trackClick(
                ClickEventPayload(
                    locationPosition = position,
                    element = itemTitle,
                    targetText = itemTitle,
                    targetScreen = itemIdentifier,
                    locationContainer = ComponentNames.LINKMENU.value,
                    internalName = item.title ?: "",
                    isNavigating = isNavigating
                )
            )
            // Log the selected item to Apptentive
            ApptentiveTracker().trackSelectedEvent(itemTitle)
        }
    }
}
