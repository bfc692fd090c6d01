package com.veltavo.videoplayer.common.contentmodel

import java.io.Serializable

/**
 * Start and end of a skippable section (intro or recap), given in seconds.
 */
data class SkipMetadata(
    val startSec: Long = 0L,
    val endSec: Long = 0L
) : Serializable {
    val startTimeMillis: Long
        get() = startSec * 1000

    val endTimeMillis: Long
        get() = endSec * 1000
}
