package com.veltavo.tracks

/**
 * An audio or caption track as the player SDK shows it: the language code from the manifest or the
 * receiver, the name shown to the user and whether the track carries accessibility features
 * (described video, closed captions).
 */
sealed class MediaTrack2 {
    abstract val languageCode: String
    abstract val languageName: String
    abstract val hasAccessibilityFeatures: Boolean

    enum class TrackType { AUDIO, CAPTION }

    data class AudioTrack(
        override val languageCode: String,
        override val languageName: String,
        override val hasAccessibilityFeatures: Boolean = false
    ) : MediaTrack2()

    data class CaptionTrack(
        override val languageCode: String,
        override val languageName: String,
        override val hasAccessibilityFeatures: Boolean = false
    ) : MediaTrack2()
}
