package com.veltavo.luna.features.purchase

import com.veltavo.luna.features.analytics.AnalyticsTracker

/**
 * The purchase flow's analytics publisher, over the shared analytics tracker.
 */
class PurchaseAnalytics(private val analyticsTracker: AnalyticsTracker)
