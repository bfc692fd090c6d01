/*
 * Pairs an overlay's index with its player layout id and derives an overlay type from that id on
 * each read instead of storing it. Any layout id not among the seven listed PlayerLayoutIds
 * constants maps to UNDEFINED.
 */
package com.veltavo.overlay

import com.veltavo.videoplayer.PlayerLayoutIds

data class OverlayInfo(val index: Int, val layoutId: Int) {
    val overlayType: OverlayType
        get() =
            when (layoutId) {
                PlayerLayoutIds.SERVER_SIDE_AD -> OverlayType.SERVER_SIDE_AD
                PlayerLayoutIds.SERVER_SIDE_AD_CAST -> OverlayType.SERVER_SIDE_AD_CAST
                PlayerLayoutIds.PLAY_NEXT -> OverlayType.PLAY_NEXT
                PlayerLayoutIds.CONTENT_RATING -> OverlayType.CONTENT_RATING
                PlayerLayoutIds.INTERACTIVE_AD -> OverlayType.INTERACTIVE_AD
                PlayerLayoutIds.PAUSE_AD -> OverlayType.PAUSE_AD
                PlayerLayoutIds.SKIP_INTRO_RECAP -> OverlayType.SKIP_INTRO_RECAP
                else -> OverlayType.UNDEFINED
            }

    /**
     * PlayerOverlayController handles UNDEFINED, like CONTENT_RATING, through its default branch.
     */
    enum class OverlayType {
        PLAY_NEXT,
        SERVER_SIDE_AD,
        SERVER_SIDE_AD_CAST,
        CONTENT_RATING,
        INTERACTIVE_AD,
        PAUSE_AD,
        SKIP_INTRO_RECAP,
        UNDEFINED,
    }
}
