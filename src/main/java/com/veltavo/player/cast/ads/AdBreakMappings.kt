/*
 * Converts a Cast SDK ad break into a CastAd that keeps its playback position and duration.
 */
package com.veltavo.player.cast.ads

import com.google.android.gms.cast.AdBreakInfo

internal fun AdBreakInfo.toAdBreak() =
        CastAd(
            positionInMs = playbackPositionInMs,
            durationInMs = durationInMs
        )
