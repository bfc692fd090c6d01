/*
 * Logs each analytics event at debug level, then hands it to every wrapped plugin in list order;
 * one throwing plugin stops delivery to later ones.
 */
package com.veltavo.luna.analytics

import timber.log.Timber

class CompositeAnalyticsPlugin(private val plugins: List<AnalyticsPlugin>) : AnalyticsPlugin {
    override fun onEvent(event: AnalyticsEvent, eventContextData: Analyticable?) {
        Timber.d(event.toString())
        plugins.forEach { plugin ->
            plugin.onEvent(event, eventContextData)
        }
    }
}
