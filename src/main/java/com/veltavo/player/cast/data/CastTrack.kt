/*
 * A language track given by code and name; empty uses blank strings and no accessibility features.
 */
package com.veltavo.player.cast.data

data class CastTrack(
    val languageCode: String,
    val languageName: String,
    val hasAccessibilityFeatures: Boolean = false
) {
    companion object {
        val empty = CastTrack("", "")

        const val EMPTY_LANGUAGE_CODE = ""
    }
}
