package com.veltavo.luna.data.models

import com.veltavo.tracks.MediaTrack2

/**
 * The kind of a text track as sonic stores it in the player attributes: captions for the hard of
 * hearing, or plain subtitles.
 */
enum class TextKind(val value: String) {
    SUBTITLES("subtitles"),
    CLOSED_CAPTIONS("closedcaptions");

    companion object {
        /** A caption track with accessibility features is closed captions, any other subtitles. */
        fun from(captionTrack: MediaTrack2.CaptionTrack): TextKind =
            if (captionTrack.hasAccessibilityFeatures) CLOSED_CAPTIONS else SUBTITLES
    }
}
