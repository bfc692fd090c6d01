/*
 * Analytics event under the page-refresh tag; callers must supply the map.
 */
package com.veltavo.luna.analytics

data class PageRefresh(override val value: Map<String, String>) : AnalyticsEvent(AnalyticsTag.PageRefreshTag.eventTag, value)
