package com.veltavo.tve.eventtracker.common.model

/**
 * The screen being shown and the click that led to it.
 */
data class ScreenInfoModel(
    val screenName: String = "",
    val screenURI: String = "",
    val referringScreenName: String? = null,
    val referringScreenURI: String? = null,
    val referringScreenLocation: String? = null,
    val referringLocationPosition: Int? = null,
    val referringSiteBuilderId: String? = null,
    val referringElement: String? = null,
    val referringLinkText: String? = null,
    val referringLinkBadge: String? = null,
    val referringSearchTerm: String? = null,
    val referringSortOrder: String? = null,
    val targetScreen: String? = null,
    val lastClickedElement: String? = null,
    val linkText: String? = null,
    val accountId: String = "",
) {
    /**
     * The key impressions are kept under: one set per screen.
     */
    fun toComparingKey(): String = screenName
}
