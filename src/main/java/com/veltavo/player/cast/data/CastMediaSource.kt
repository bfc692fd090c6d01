package com.veltavo.player.cast.data

/**
 * Reports the content id the receiver is playing, or null without a session or media.
 */
interface CastMediaSource {
    val contentId: String?
}
