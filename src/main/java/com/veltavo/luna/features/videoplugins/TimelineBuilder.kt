package com.veltavo.luna.features.videoplugins

/**
 * A timeline entry a video plugin publishes to the player's plugins.
 */
interface TimelineBuilder : VideoPluginEvent
