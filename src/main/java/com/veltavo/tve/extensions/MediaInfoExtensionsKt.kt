package com.veltavo.tve.extensions

import com.veltavo.luna.data.models.MediaInfo2

/** Playback has started once a position past the start is recorded. */
val MediaInfo2.hasStarted: Boolean
    get() = (position ?: 0L) > 0L

/** A started video that is not completed can be resumed. */
val MediaInfo2.isResumable: Boolean
    get() = hasStarted && completed != true
