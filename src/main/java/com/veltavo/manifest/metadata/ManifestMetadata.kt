/*
 * Wraps a manifest object of unknown type and classifies it once, at construction, as HLS, DASH or
 * unsupported. Callers ask for whole-manifest metadata (HLS tags or all DASH event streams),
 * per-period DASH metadata, or the DASH suggested delay. Each request builds a fresh source
 * wrapper and returns a sealed Metadata value, or null or 0 when the manifest kind does not fit.
 */
package com.veltavo.manifest.metadata

import com.veltavo.manifest.DashManifestWrapper
import com.veltavo.manifest.HlsManifestWrapper
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.EventStream
import com.google.android.exoplayer2.source.dash.manifest.Period
import com.google.android.exoplayer2.source.hls.HlsManifest

class ManifestMetadata(exoplayerManifest: Any) {
    val manifest: Any = exoplayerManifest

    /**
     * Computed once from the constructor argument, so the later branches switch on this instead of
     * rechecking the type.
     */
    val manifestType: ManifestType = when (exoplayerManifest) {
        is HlsManifest -> ManifestType.HLS_MANIFEST
        is DashManifest -> ManifestType.DASH_MANIFEST
        else -> ManifestType.UNSUPPORTED_MANIFEST
    }

    fun asDashSource(): DashMetadataSource? {
        return when (manifest) {
            is DashManifest -> DashMetadataSource(DashManifestWrapper(manifest))
            else -> null
        }
    }

    fun asHlsSource(): HlsMetadataSource? {
        return when (manifest) {
            is HlsManifest -> HlsMetadataSource(HlsManifestWrapper(manifest))
            else -> null
        }
    }

    fun getPeriodMetadata(
        currentPeriodIndex: Int
    ): Metadata? {
        return when (manifestType) {
            // Only DASH has periods; the index is passed straight to the manifest's getPeriod, so
            // it must be a valid period index.
            ManifestType.DASH_MANIFEST -> this.asDashSource()?.buildPeriodMetadata(currentPeriodIndex)
            else -> null
        }
    }

    fun getManifestMetadata(): Metadata? {
        return when (manifestType) {
            ManifestType.HLS_MANIFEST -> this.asHlsSource()?.buildTagsMetadata()
            ManifestType.DASH_MANIFEST -> this.asDashSource()?.collectEventStreams()
            else -> null
        }
    }

    fun getSuggestedDelayMs(): Long {
        return when (manifestType) {
            // Values of 0 or below become 0. For example, 5000 stays 5000 and -1 becomes 0.
            ManifestType.DASH_MANIFEST -> this.asDashSource()?.suggestedPresentationDelay?.takeIf { it > 0 }
                ?: 0
            else -> 0
        }
    }

    class DashMetadataSource(val dashManifest: DashManifestWrapper) {
        fun collectEventStreams(): Metadata.EventStreamsMetadata {
            val eventStreams: MutableList<EventStream> = ArrayList<EventStream>()
            // Streams are concatenated in period order, so the result no longer records which
            // period each came from.
            for (i in 0 until dashManifest.periodCount) {
                val period: Period = dashManifest.getPeriod(i)
                eventStreams.addAll(dashManifest.getEventStreams(period))
            }
            return Metadata.EventStreamsMetadata(eventStreams)
        }

        fun buildPeriodMetadata(
            currentPeriodIndex: Int
        ): Metadata.PeriodMetadata {
            val period: Period = dashManifest.getPeriod(currentPeriodIndex)
            // Pairs the period's start offset with the manifest availability start, the two inputs
            // DashMetadataTimeResolver adds together.
            return Metadata.PeriodMetadata(
                dashManifest.getPeriodStartMs(period),
                dashManifest.availabilityStartTimeMs
            )
        }

        val suggestedPresentationDelay: Long
            get() = dashManifest.suggestedPresentationDelayMs
    }

    class HlsMetadataSource(val hlsManifest: HlsManifestWrapper) {
        fun buildTagsMetadata(): Metadata.HlsTagsMetadata {
            return Metadata.HlsTagsMetadata(hlsManifest.tags)
        }
    }

    /**
     * Sealed so that consumers can branch exhaustively over the three payload kinds.
     */
    sealed class Metadata {
        class EventStreamsMetadata(val eventStreams: List<EventStream>) :
            Metadata()

        class PeriodMetadata(val currentPeriodStart: Long, val availabilityStartTime: Long) :
            Metadata()

        class HlsTagsMetadata(val tags: List<String>) :
            Metadata()
    }

    enum class ManifestType {
        HLS_MANIFEST, DASH_MANIFEST, UNSUPPORTED_MANIFEST
    }
}
