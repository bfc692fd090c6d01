/*
 * Holds one ScreenInfoModel and replaces it through copy on every change. setCurrentScreen changes
 * only the screen name and its deep link. updateFromClick moves the current screen into the
 * referring fields and adds the click's details. Because setCurrentScreen keeps the referring
 * fields, the screen shown after a navigating click carries that click as its referrer.
 */
package com.veltavo.tve.eventtracker.common.repository.screeninfo

import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.common.managers.ScreenNameManager
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

/**
 * The current screen, in memory; a click records itself as the referrer of the screen shown next.
 */
class ScreenInfoRepositoryImpl : ScreenInfoRepository {
    private var screenInfo = ScreenInfoModel()

    @Synchronized
    override fun setCurrentScreen(currentScreenName: String) {
        // The current screen name is also written to ScreenNameManager's currentScreenName.
        ScreenNameManager.currentScreenName = currentScreenName
        // The URI is built from the name. Every other field, the referrer included, stays as it
        // was.
        screenInfo = screenInfo.copy(
            screenName = currentScreenName,
            screenURI = ScreenNameManager.buildDeepLink(currentScreenName),
        )
    }

    @Synchronized
    override fun updateFromClick(clickEventPayload: ClickEventPayload) {
        // For example, on screen "home" a click targeting "show" sets referringScreenName to
        // "home". When setCurrentScreen("show") follows, screenName becomes "show" and the
        // referrer stays "home".
        screenInfo = screenInfo.copy(
            referringScreenName = screenInfo.screenName,
            referringScreenURI = screenInfo.screenURI,
            referringScreenLocation = clickEventPayload.buildScreenKey(screenInfo.screenName),
            referringLocationPosition = clickEventPayload.locationPosition,
            referringSiteBuilderId = clickEventPayload.siteBuilderId,
            referringElement = clickEventPayload.element,
            referringLinkText = clickEventPayload.targetText,
            referringLinkBadge = clickEventPayload.linkBadge,
            referringSearchTerm = clickEventPayload.searchTerm,
            referringSortOrder = clickEventPayload.sortOrder,
            targetScreen = clickEventPayload.targetScreen,
            lastClickedElement = clickEventPayload.element,
            linkText = clickEventPayload.targetText,
        )
    }

    /**
     * Returns the current model. Later updates replace the field and leave a model already
     * returned unchanged.
     */
    @Synchronized
    override fun getScreenInfo(): ScreenInfoModel = screenInfo
}
