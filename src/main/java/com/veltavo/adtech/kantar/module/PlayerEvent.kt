/*
 * Player events sent out as OutputEvents. Because the class is sealed, a when over them must
 * handle every subtype listed here.
 */
package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.core.models.OutputEvent

sealed class PlayerEvent : OutputEvent {
    data class Start(
        val listener: PlaybackInfo,
        val site: String,
        val appName: String,
        val market: String,
        val playerName: String,
        val playerVersion: String
    ) : PlayerEvent()

    object Resume : PlayerEvent()
    object Pause : PlayerEvent()
    object Stop : PlayerEvent()
    /**
     * Ad and chapter starts carry attribute maps whose values may be null.
     */
    data class AdStarted(val attrs: Map<String, Any?>) : PlayerEvent()
    data class ChapterStarted(val attrs: Map<String, Any?>) : PlayerEvent()
    object AdEnded : PlayerEvent()
}
