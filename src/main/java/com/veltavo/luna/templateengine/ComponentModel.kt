package com.veltavo.luna.templateengine

/**
 * Marker type handled by [ComponentFeature].
 */
interface ComponentModel
