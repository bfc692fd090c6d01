/*
 * Analytics event under tab-page-load, with an empty map by default.
 */
package com.veltavo.luna.analytics

data class TabPageLoad(override val value: Map<String, String> = mutableMapOf()) : AnalyticsEvent(AnalyticsTag.TabPageLoadTag.eventTag, value)
