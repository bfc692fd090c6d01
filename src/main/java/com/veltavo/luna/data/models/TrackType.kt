/*
 * Enumerates text track types, each paired with its lowercase string value.
 */
package com.veltavo.luna.data.models

enum class TrackType(val value: String) {
    SUBTITLES("subtitles"),
    CLOSED_CAPTIONS("captions");
}
