package com.veltavo.skipsection

import com.veltavo.videoplayer.common.contentmodel.SkipMetadata

/**
 * Model class for a section of the content (intro or recap) that can be skipped.
 */
sealed class SkipSection(val showSection: Boolean, val skipSectionMetadata: SkipMetadata?) {
    /**
     * Intro section of the content.
     */
    data class IntroSection(val show: Boolean, val skipMetadata: SkipMetadata? = null) : SkipSection(show, skipMetadata) {
        override fun toString() = "Intro(show=$show, skipMetadata=$skipMetadata)"
    }
    /**
     * Recap section of the content.
     */
    data class RecapSection(val show: Boolean, val skipMetadata: SkipMetadata? = null) : SkipSection(show, skipMetadata) {
        override fun toString() = "Recap(show=$show, skipMetadata=$skipMetadata)"
    }
}
