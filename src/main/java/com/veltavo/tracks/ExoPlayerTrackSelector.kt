package com.veltavo.tracks

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.veltavo.tracks.MediaTrack2.TrackType

/**
 * Reads the audio and text tracks of the playing stream from ExoPlayer's track selector and steers
 * its text selection.
 */
class ExoPlayerTrackSelector(
    private val trackSelector: DefaultTrackSelector,
    private val trackMapper: TrackMapper
) {

    /**
     * The stream's tracks of the type, one per distinct language and accessibility, in stream order.
     */
    fun toTracks(type: TrackType, useManifestLabels: Boolean): List<MediaTrack2> {
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return emptyList()
        val exoTrackType = trackMapper.getExoTrackType(type)
        val tracks = mutableListOf<MediaTrack2>()
        for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
            if (mappedTrackInfo.getRendererType(rendererIndex) != exoTrackType) continue
            val groups = mappedTrackInfo.getTrackGroups(rendererIndex)
            for (groupIndex in 0 until groups.length) {
                val group = groups[groupIndex]
                for (trackIndex in 0 until group.length) {
                    tracks += trackMapper.createTrack(group.getFormat(trackIndex), useManifestLabels)
                }
            }
        }
        return tracks.distinct()
    }

    /**
     * The track of the type that the player selected, or null when none of that type plays.
     */
    fun toSelectedTrack(type: TrackType, trackSelection: TrackSelectionArray, useManifestLabels: Boolean): MediaTrack2? {
        val exoTrackType = trackMapper.getExoTrackType(type)
        // The player's listener hands one selection per selected group (not per renderer), so the
        // selection is found by its group's type.
        val selection = trackSelection.all.firstOrNull { it?.trackGroup?.type == exoTrackType } ?: return null
        return trackMapper.createTrack(selection.getFormat(0), useManifestLabels)
    }

    /**
     * Prefers text in the language, with or without accessibility features (closed captions).
     */
    fun setCaptionTrack(languageCode: String, hasAccessibilityFeatures: Boolean) {
        trackSelector.setParameters(
            trackSelector.buildUponParameters()
                .setPreferredTextLanguage(languageCode)
                .setPreferredTextRoleFlags(
                    if (hasAccessibilityFeatures) C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND else 0
                )
        )
    }

    /**
     * Prefers audio in the language, with or without accessibility features (audio description).
     */
    fun setAudioTrack(languageCode: String, hasAccessibilityFeatures: Boolean) {
        trackSelector.setParameters(
            trackSelector.buildUponParameters()
                .setPreferredAudioLanguage(languageCode)
                .setPreferredAudioRoleFlags(if (hasAccessibilityFeatures) C.ROLE_FLAG_DESCRIBES_VIDEO else 0)
        )
    }

    /**
     * Turns text tracks on or off.
     */
    fun setEnabled(enabled: Boolean) {
        trackSelector.setParameters(
            trackSelector.buildUponParameters().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !enabled)
        )
    }
}
