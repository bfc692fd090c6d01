package com.veltavo.videoplayer.common.plugin.analytics

import com.veltavo.videoplayer.common.plugin.VideoPlugin

/**
 * A plugin that only reports what the player does (analytics, QoS) and never acts on playback.
 */
interface AnalyticsPlugin<CONFIG> : VideoPlugin<CONFIG>
