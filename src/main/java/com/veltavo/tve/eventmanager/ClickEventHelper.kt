/*
 * Decides whether a click becomes a tracked browse record and which screen name that record
 * carries. createTrackedEvent first resolves a screen: a matching special target screen wins, then
 * the current screen under the stricter rules of shouldUseScreenName. An empty result means no
 * record, so the caller gets null. Screen matching is a case-insensitive prefix test against the
 * PageType lists in ScreenGroups.
 */
package com.veltavo.tve.eventmanager

import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.ui.components.utils.ElementType

class ClickEventHelper {

    /**
     * True when pageUrl starts with any entry's value, ignoring case; an empty list gives false.
     */
    private fun List<PageType>.matchesAnyUrlPrefix(pageUrl: String): Boolean =
        any { pageUrl.startsWith(it.value, ignoreCase = true) }

    private fun isExcludedScreen(screenName: String): Boolean =
        ScreenGroups.excludedScreens.matchesAnyUrlPrefix(screenName)

    /**
     * A null element counts as not the back button, so clicks without an element can still match.
     */
    private fun isNotBackButton(element: String?): Boolean =
        element != ElementType.BACKBUTTON.value

    /**
     * A null target screen is tested as an empty string rather than failing.
     */
    fun isSpecialTargetScreen(targetScreen: String?, element: String?): Boolean =
        isNotBackButton(element) && ScreenGroups.specialScreens.matchesAnyUrlPrefix(targetScreen.orEmpty())

    fun createTrackedEvent(
        screenName: String,
        clickEventPayload: ClickEventPayload
    ): BrowseInfoModel? {

        val resolvedScreen = resolveScreenName(screenName, clickEventPayload)
        // An empty resolved name is the signal to skip tracking; createTrackedEvent returns null
        // rather than a model with a blank screen.
        return resolvedScreen.takeIf { it.isNotEmpty() }?.let {
            createBrowseInfoModel(it, screenName, clickEventPayload)
        }
    }

    private fun resolveScreenName(
        screenName: String,
        clickEvent: ClickEventPayload
    ): String = when {
        // Checked first, so a special target screen wins even when the current-screen rules would
        // also pass.
        isSpecialTargetScreen(clickEvent.targetScreen, clickEvent.element) -> clickEvent.targetScreen.orEmpty()
        shouldUseScreenName(screenName, clickEvent) -> screenName
        else -> ""
    }

    private fun createBrowseInfoModel(
        targetScreen: String,
        screenName: String,
        clickEventPayload: ClickEventPayload
    ): BrowseInfoModel =
        BrowseInfoModel(
            clickEventPayload.contentId,
            clickEventPayload.targetText,
            clickEventPayload.contentType,
            clickEventPayload.collectionId,
            clickEventPayload.locationContainer,
            screenName,
            targetScreen
        )

    /**
     * All four conditions must hold: a collection or link item, clicked on an excluded screen,
     * with no target screen, and not starting navigation.
     */
    private fun shouldUseScreenName(
        screenName: String,
        clickEvent: ClickEventPayload
    ): Boolean =
        isNavigableContentType(clickEvent.contentType) &&
                isExcludedScreen(screenName) &&
                clickEvent.targetScreen.isNullOrEmpty() &&
                !clickEvent.isNavigating

    /**
     * Exact, case-sensitive match: "Collection" is not navigable.
     */
    private fun isNavigableContentType(contentType: String?): Boolean =
        contentType == "collection" || contentType == "link"
}
