package com.veltavo.luna.features.analytics

import com.veltavo.luna.analytics.Analyticable
import com.veltavo.luna.analytics.AnalyticsEvent
import com.veltavo.luna.analytics.AnalyticsPlugin

/**
 * Luna's single entry for analytics: hands every event to the plugin (the app's plugins, combined).
 */
class AnalyticsTracker(private val plugin: AnalyticsPlugin) {
    /** The host app's trackers, added at start-up; each gets every event after the plugin. */
    private val trackers = mutableListOf<AnalyticsPlugin>()

    fun addTrackers(trackers: List<AnalyticsPlugin>) {
        this.trackers.addAll(trackers)
    }

    fun track(event: AnalyticsEvent, eventContextData: Analyticable? = null) {
        plugin.onEvent(event, eventContextData)
        trackers.forEach { it.onEvent(event, eventContextData) }
    }
}
