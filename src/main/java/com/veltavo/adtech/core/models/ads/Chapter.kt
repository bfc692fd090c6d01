package com.veltavo.adtech.core.models.ads

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition

/**
 * Represents a chapter for a section of time.
 *
 * @property timeOffset The offset at which this chapter begins.
 * @property duration The duration time of this chapter.
 */
data class Chapter(
    val timeOffset: StreamPosition, val duration: Duration
)
