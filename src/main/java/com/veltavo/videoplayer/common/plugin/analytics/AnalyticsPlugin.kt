package com.veltavo.videoplayer.common.plugin.analytics

import com.veltavo.videoplayer.common.plugin.VideoPlugin

/**
 * A plugin that only observes playback to report it (analytics, progress), never changing it.
 */
interface AnalyticsPlugin<CONFIG> : VideoPlugin<CONFIG>
