/*
 * Checks the order in which LanguageTrackSelectionPolicy.selectBestTrack picks a caption track. An
 * explicit viewer selection is honoured first. Without one, the first preferred language present
 * in the stream is used, with a track whose accessibility flag matches the preference. With no
 * preferred language available, the German track, first in the stream, is returned.
 */
package com.veltavo.tracks

import com.veltavo.tracks.MediaTrack2.CaptionTrack
import com.veltavo.tracks.MediaTrack2.TrackType
import org.junit.Assert.assertEquals
import org.junit.Test

class LanguageTrackSelectionPolicyTest {
    private val german = CaptionTrack("de", "Deutsch")
    private val english = CaptionTrack("en", "English")
    /**
     * This track differs from english only in its accessibility flag, so only the accessibility
     * preference separates them.
     */
    private val englishCc = CaptionTrack("en", "English CC", hasAccessibilityFeatures = true)
    private val stream = listOf(german, english, englishCc)

    @Test
    fun thePolicyKeepsTheViewersTrackElsePicksTheFirstPreferredLanguageWithTheWantedAccessibility() {
        val policy = LanguageTrackSelectionPolicy()
        policy.setPreferredLanguages(listOf("fr", "en"))
        policy.setPreferAccessibility(true)

        // "fr" is absent and "en" has two tracks; because accessibility is preferred, englishCc
        // wins over english.
        assertEquals(englishCc, policy.selectBestTrack(stream, TrackType.CAPTION))

        policy.setSelectedTrack(TrackType.CAPTION, CaptionTrack("de", "German"))
        // The selection is labelled "German" while the stream's track says "Deutsch", yet the
        // stream's own german object is returned, so matching is by language and not by label.
        assertEquals(german, policy.selectBestTrack(stream, TrackType.CAPTION))

        policy.setSelectedTrack(TrackType.CAPTION, null)
        policy.setPreferredLanguages(listOf("fr"))
        // With the selection cleared and only "fr" preferred, nothing matches, and german, the
        // stream's first track, is returned.
        assertEquals(german, policy.selectBestTrack(stream, TrackType.CAPTION))
    }
}
