/*
 * Picks the best track from a list, trying the remembered user pick first, then the preferred
 * languages, then the accessibility preference. setSelectedTrack and the two setters only store
 * the state that later selectBestTrack calls read.
 */
package com.veltavo.tracks

import com.veltavo.tracks.MediaTrack2.TrackType

class LanguageTrackSelectionPolicy : TrackSelectionPolicy {

    private var preferredLanguages: List<String> = listOf()
    private var preferAccessibility: Boolean? = null

    private var audioTrack: MediaTrack2? = null
    private var captionTrack: MediaTrack2? = null

    override fun setPreferAccessibility(prefer: Boolean?) {
        preferAccessibility = prefer
    }

    /**
     * Expects a non-empty list whenever no remembered track matches, because first() then throws
     * NoSuchElementException.
     */
    override fun selectBestTrack(manifestLanguages: List<MediaTrack2>, type: MediaTrack2.TrackType): MediaTrack2 {

        // Previously selected track
        val selectedTrack = when (type) {
            TrackType.AUDIO -> manifestLanguages.matchingTrack(audioTrack)
            TrackType.CAPTION -> manifestLanguages.matchingTrack(captionTrack)
        } ?: run {

            // Preferred languages
            val language = preferredLanguages.find { manifestLanguages.any { track -> track.languageCode == it } }
                ?: manifestLanguages.first().languageCode

            // Prefer accessibility
            manifestLanguages.find { track -> track.languageCode == language && track.hasAccessibilityFeatures == preferAccessibility }
                ?: manifestLanguages.first { track -> track.languageCode == language } // Language code

        }

        return selectedTrack
    }

    /**
     * A remembered track matches only when both its language code and its accessibility flag are
     * equal.
     */
    private fun List<MediaTrack2>.matchingTrack(selected: MediaTrack2?) =
        find { it.languageCode == selected?.languageCode && it.hasAccessibilityFeatures == selected?.hasAccessibilityFeatures }

    // V A L U E S
    override fun setPreferredLanguages(languages: List<String>) {
        preferredLanguages = languages
    }

    override fun setSelectedTrack(type: TrackType, track: MediaTrack2?) {
        when (type) {
            TrackType.AUDIO -> audioTrack = track
            TrackType.CAPTION -> captionTrack = track
        }
    }

}
