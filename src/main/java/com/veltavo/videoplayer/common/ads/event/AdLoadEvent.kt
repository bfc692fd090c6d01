/*
 * Outcome of loading an ad: completed, or failed with its exception.
 */
package com.veltavo.videoplayer.common.ads.event

sealed class AdLoadEvent {
    data class AdLoadError(val exception: Exception) : AdLoadEvent()
    object AdLoadCompleted : AdLoadEvent()
}
