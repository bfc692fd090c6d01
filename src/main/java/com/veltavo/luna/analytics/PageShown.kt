package com.veltavo.luna.analytics

/**
 *  Event used to track page views
 *  @property value additional information to attach to event
 */
data class PageShown(override val value: Map<String, String> = mutableMapOf()) : AnalyticsEvent(AnalyticsTag.PageLoadTag.eventTag, value)
