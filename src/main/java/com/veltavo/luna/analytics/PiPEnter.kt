/*
 * Analytics event under the PiPEnter tag, with an empty map by default.
 */
package com.veltavo.luna.analytics

data class PiPEnter(override val value: Map<String, String> = mutableMapOf()) : AnalyticsEvent(AnalyticsTag.PiPEnterTag.eventTag, value)
