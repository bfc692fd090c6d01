/*
 * Analytics event reported under nav-bar-item-click, with an empty map by default.
 */
package com.veltavo.luna.analytics

data class MenuItemClicked(override val value: Map<String, String> = mutableMapOf()) : AnalyticsEvent(AnalyticsTag.NavBarItemClickTag.eventTag, value)
