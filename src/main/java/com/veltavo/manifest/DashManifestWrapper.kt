/*
 * Thin pass-through over an ExoPlayer DashManifest that exposes availability start, period count,
 * periods, each period's event streams and start, and the suggested delay. Nothing is cached, so
 * every getter reads the manifest again.
 */
package com.veltavo.manifest

import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.EventStream
import com.google.android.exoplayer2.source.dash.manifest.Period

class DashManifestWrapper(val dashManifest: DashManifest) {
    val availabilityStartTimeMs: Long
        get() = dashManifest.availabilityStartTimeMs

    fun getEventStreams(
        period: Period
    ): List<EventStream> {
        return period.eventStreams
    }

    fun getPeriod(
        index: Int
    ): Period {
        return dashManifest.getPeriod(index)
    }

    val periodCount: Int
        get() = dashManifest.getPeriodCount()

    fun getPeriodStartMs(
        period: Period
    ): Long {
        return period.startMs
    }

    val suggestedPresentationDelayMs: Long
        get() = dashManifest.suggestedPresentationDelayMs
}
