/*
 * Analytics event under the PiPExit tag, with an empty map by default.
 */
package com.veltavo.luna.analytics

data class PiPExit(override val value: Map<String, String> = mutableMapOf()) : AnalyticsEvent(AnalyticsTag.PiPExitTag.eventTag, value)
