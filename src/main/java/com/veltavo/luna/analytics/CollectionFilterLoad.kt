/*
 * Analytics event tagged collection-filter-load, carrying a string map, empty by default.
 */
package com.veltavo.luna.analytics

data class CollectionFilterLoad(override val value: Map<String, String> = mutableMapOf()) : AnalyticsEvent(AnalyticsTag.CollectionFilterLoadTag.eventTag, value)
