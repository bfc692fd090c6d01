/*
 * Analytics event under the page-load tag; callers must supply the map.
 */
package com.veltavo.luna.analytics

data class PageLoad(override val value: Map<String, String>) : AnalyticsEvent(AnalyticsTag.PageLoadTag.eventTag, value)
