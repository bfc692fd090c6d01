package com.veltavo.manifest.metadata

/**
 * Reads SSAI timed metadata from HLS playlist tags: the date-range tags carry it, and their
 * attribute list (everything after the tag name) is the metadata value.
 */
internal object HlsTagParser {
    private const val METADATA_TAG = "#EXT-X-DATERANGE:"

    fun isMetadataTag(tag: String): Boolean = tag.startsWith(METADATA_TAG)

    /**
     * Null for a tag with an empty attribute list.
     */
    fun parseMetadata(tag: String): String? =
        tag.substringAfter(METADATA_TAG, "").trim().takeIf { it.isNotEmpty() }
}
