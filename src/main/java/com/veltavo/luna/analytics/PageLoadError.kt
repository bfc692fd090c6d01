/*
 * Analytics event under page-load-error; the value map has no default.
 */
package com.veltavo.luna.analytics

data class PageLoadError(override val value: Map<String, String>) : AnalyticsEvent(AnalyticsTag.PageLoadErrorTag.eventTag, value)
