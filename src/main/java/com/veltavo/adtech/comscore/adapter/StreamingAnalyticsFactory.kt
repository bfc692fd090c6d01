package com.veltavo.adtech.comscore.adapter

import com.comscore.streaming.StreamingAnalytics

/**
 * Builds the SDK's StreamingAnalytics when the adapter needs a new one.
 */
internal fun interface StreamingAnalyticsFactory {
    fun build(): StreamingAnalytics
}
