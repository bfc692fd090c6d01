/*
 * Closed set of ad playback events: failures carry their exception, and the other cases are
 * stateless signals or small data holders.
 */
package com.veltavo.videoplayer.common.ads.event

sealed class AdEvent {
    data class AdError(val exception: Exception) : AdEvent()
    /**
     * This is a distinct type from AdLoadEvent.AdLoadError despite the same simple name, so
     * imports must be qualified when both are used.
     */
    data class AdLoadError(val exception: Exception) : AdEvent()
    object AdResumed : AdEvent()
    object AdCompleted : AdEvent()
    object AdStarted : AdEvent()
    object AdPaused : AdEvent()
    object AdSkipped : AdEvent()
    data class AdSelectorCompleted(val position: Long) : AdEvent()
    data class OnScreenRotation(val inMicrosite: Boolean) : AdEvent()
}
