package com.veltavo.luna.di

import com.veltavo.luna.analytics.AnalyticsPlugin
import com.veltavo.luna.analytics.CompositeAnalyticsPlugin
import com.veltavo.luna.features.analytics.AnalyticsTracker
import org.koin.core.definition.Definition

object AnalyticsFactory {
    /** The tracker fans out to every AnalyticsPlugin the loaded modules define. */
    val instance: Definition<AnalyticsTracker> = { AnalyticsTracker(CompositeAnalyticsPlugin(getAll<AnalyticsPlugin>())) }
}
