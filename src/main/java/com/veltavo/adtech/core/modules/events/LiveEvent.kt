package com.veltavo.adtech.core.modules.events

/**
 * Describes basic live events
 */
interface LiveEvent : PlaybackEvent2 {
    /**
     * Lets consumers tell live streams from on-demand ones.
     */
    val isLive: Boolean
}
