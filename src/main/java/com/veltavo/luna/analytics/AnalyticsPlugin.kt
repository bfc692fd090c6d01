package com.veltavo.luna.analytics

/**
 * Receives luna's analytics events.
 */
interface AnalyticsPlugin {
    fun onEvent(event: AnalyticsEvent, eventContextData: Analyticable?)
}
