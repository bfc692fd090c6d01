/*
 * Converts cast tracks and ExoPlayer Formats into MediaTrack2 audio and caption tracks, building
 * display names from manifest labels, locale language names and localized accessibility suffixes.
 * Cast tracks keep their own language name. ExoPlayer formats get their name from resolveLabel
 * plus a suffix chosen by the MIME track type.
 */
package com.veltavo.tracks

import android.content.Context
import com.veltavo.player.cast.data.CastTrack
import com.veltavo.tracks.MediaTrack2.TrackType
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.AccessibilityStringIds
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.util.MimeTypes
import java.util.Locale

class TrackMapper(private val context: Context) {

    //FROM CAST TO SDK

    fun toTrack(track: CastTrack, type: MediaTrack2.TrackType): MediaTrack2? {
        // The empty cast track stands for no selection and maps to null, which BaseTrackManager
        // drops from track lists.
        if (track == CastTrack.empty) return null
        return when (type) {
            TrackType.AUDIO -> track.toAudioTrack(track.languageName)
            TrackType.CAPTION -> {
                // Only captions get the accessibility suffix here; audio names are used as the
                // cast track gives them.
                val trackName = if (track.hasAccessibilityFeatures) {
                    "${track.languageName} ${context.getString(AccessibilityStringIds.CAPTION_ACCESSIBILITY_LABEL)}"
                } else {
                    track.languageName
                }
                track.toCaptionTrack(trackName)
            }
        }
    }


    // FROM EXO PLAYER TO SDK

    fun createTrack(format: Format, useManifestLabels: Boolean): MediaTrack2 {
        val language = format.language.orEmpty()
        // The type comes from the sample MIME type; anything other than audio or text throws
        // UnsupportedTrackTypeException.
        return when (format.getTrackType()) {
            C.TRACK_TYPE_AUDIO -> {
                // Audio counts as accessible if its role flags mark it as describing video or if
                // it carries an accessibility channel; text checks only the channel.
                val hasAccessibility = format.hasAccessibilityRole() || format.hasAccessibilityChannel()
                DiscoLog.logDebug("Audio track hasAccessibilityChannel: $hasAccessibility")
                MediaTrack2.AudioTrack(
                    languageCode = language,
                    languageName = format.buildTrackName(useManifestLabels, hasAccessibility),
                    hasAccessibilityFeatures = hasAccessibility
                )
            }
            C.TRACK_TYPE_TEXT -> {
                val hasAccessibilityChannel = format.hasAccessibilityChannel()
                DiscoLog.logDebug("Text track hasAccessibilityChannel: $hasAccessibilityChannel")
                MediaTrack2.CaptionTrack(
                    languageCode = language,
                    languageName = format.buildTrackName(useManifestLabels, hasAccessibilityChannel),
                    hasAccessibilityFeatures = hasAccessibilityChannel
                )
            }
            else -> throw UnsupportedTrackTypeException("Only audio and caption track types are supported")
        }
    }

    private fun Format.buildTrackName(useManifestLabels: Boolean, hasAccessibilityFeatures: Boolean): String {
        val label = resolveLabel(label, language, useManifestLabels)
        // The suffix is joined with one space and left out when null, so a name may be just the
        // label, or empty if no label resolves.
        return label + getAccessibilityLabel(hasAccessibilityFeatures)?.let { " $it" }.orEmpty()
    }

    private fun Format.getAccessibilityLabel(hasAccessibilityFeatures: Boolean) = if (hasAccessibilityFeatures) {
        when (getTrackType()) {
            C.TRACK_TYPE_AUDIO -> context.getString(AccessibilityStringIds.AUDIO_ACCESSIBILITY_LABEL)
            C.TRACK_TYPE_TEXT -> context.getString(AccessibilityStringIds.CAPTION_ACCESSIBILITY_LABEL)
            else -> null
        }
    } else {
        null
    }

    fun getLanguageDisplayName(languageCode: String?): String? {
        val locale = Locale.forLanguageTag(languageCode.orEmpty())
        // An empty code gives a blank display name, and a tag the JDK cannot name displays as the
        // tag itself; both give null. Otherwise the name is given in the language itself, so fr
        // gives français, which is then lowercased and capitalized to Français.
        return if (locale.displayName.isNotBlank() && locale.displayName != languageCode) {
            locale.getDisplayName(locale).lowercase().capitalize()
        } else {
            null
        }

    }

    /**
     * With manifest labels, the format label wins over the locale name. Without them, the locale
     * name wins and the label is the fallback. If both are null, the result is an empty string.
     */
    private fun resolveLabel(label: String?, languageCode: String?, useManifestLabels: Boolean): String =
        if (useManifestLabels) {
            label ?: getLanguageDisplayName(languageCode)
        } else {
            getLanguageDisplayName(languageCode) ?: label
        }.orEmpty()

    /**
     * Maps the SDK track type to ExoPlayer's track type constant.
     */
    fun getExoTrackType(type: TrackType) = when (type) {
        TrackType.AUDIO -> C.TRACK_TYPE_AUDIO
        TrackType.CAPTION -> C.TRACK_TYPE_TEXT
    }

    private fun Format.getTrackType() = MimeTypes.getTrackType(sampleMimeType)
    /**
     * Format.NO_VALUE marks a format that has no accessibility channel.
     */
    private fun Format.hasAccessibilityChannel() = accessibilityChannel != Format.NO_VALUE
    private fun Format.hasAccessibilityRole() = roleFlags and C.ROLE_FLAG_DESCRIBES_VIDEO == C.ROLE_FLAG_DESCRIBES_VIDEO

    // L M E

    fun CastTrack.toAudioTrack(
        languageName: String
    ): MediaTrack2.AudioTrack {
        return MediaTrack2.AudioTrack(
            languageCode = languageCode,
            languageName = languageName,
            hasAccessibilityFeatures = hasAccessibilityFeatures

        )
    }

    fun CastTrack.toCaptionTrack(
        languageName: String
    ): MediaTrack2.CaptionTrack {
        return MediaTrack2.CaptionTrack(
            languageCode = languageCode,
            languageName = languageName,
            hasAccessibilityFeatures = hasAccessibilityFeatures
        )
    }

}
