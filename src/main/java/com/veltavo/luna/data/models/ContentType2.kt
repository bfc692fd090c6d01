/*
 * Enumerates content kinds, each carrying its string form, with a lookup that maps any unmatched
 * string to UNKNOWN.
 */
package com.veltavo.luna.data.models

enum class ContentType2(val value: String) {
    EPISODE("EPISODE"),
    STANDALONE("STANDALONE"),
    CLIP("CLIP"),
    TRAILER("TRAILER"),
    FOLLOW_UP("FOLLOW_UP"),
    LIVE("LIVE"),
    LISTING("LISTING"),
    UNKNOWN("UNKNOWN");

    companion object {
        /**
         * The match is exact and case-sensitive, so "clip" yields UNKNOWN, not CLIP.
         */
        fun fromValue(value: String): ContentType2 {
            return values().find { it.value == value } ?: UNKNOWN
        }
    }
}
