package com.veltavo.luna.features.analytics

import com.veltavo.luna.analytics.Analyticable
import com.veltavo.luna.analytics.AnalyticsEvent
import com.veltavo.luna.analytics.AnalyticsPlugin

/**
 * Luna's single entry for analytics: hands every event to the plugin (the app's plugins, combined).
 */
class AnalyticsTracker(private val plugin: AnalyticsPlugin) {
    fun track(event: AnalyticsEvent, eventContextData: Analyticable? = null) {
        plugin.onEvent(event, eventContextData)
    }
}
