/*
 * Sealed, so a when over prompt events covers showing, clicking the next item (with its MediaItem)
 * and dismissing (with the reason).
 */
package com.veltavo.playnext

import com.veltavo.videoplayer.common.contentmodel.MediaItem

/**
 * What happened to the up-next prompt.
 */
sealed class PlayNextEvent {
    object Shown : PlayNextEvent()

    data class PlayNextClicked(val mediaItem: MediaItem) : PlayNextEvent()

    data class Dismissed(val dismissType: DismissType) : PlayNextEvent()

    enum class DismissType {
        OTHER,
        END_OF_PLAYLIST,
        COUNTDOWN_END,
        CLOSE_CLICK,
        PLAY_NEXT_CLICK
    }
}
