package com.veltavo.tracks.text

/**
 * The kind of text track the viewer prefers: captions (with accessibility features such as sound
 * descriptions) or plain subtitles.
 */
enum class TextKind(val value: String) {
    CAPTIONS("captions"),
    SUBTITLES("subtitles")
}
