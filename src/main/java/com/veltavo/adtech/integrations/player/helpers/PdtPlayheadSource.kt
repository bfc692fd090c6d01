/*
 * Supplies live playhead positions rebased on program date time, with one cached offset shared by
 * snapshots and the polled stream.
 */
package com.veltavo.adtech.integrations.player.helpers

import com.veltavo.videoplayer.common.contentmodel.MediaPosition
import com.veltavo.videoplayer.common.plugin.PlayerApi
import io.reactivex.Observable

class PdtPlayheadSource(private val playerApi: PlayerApi) : PlayheadSource {
    /**
     * Set once and never reset, so a later stream on the same instance reuses the earlier offset.
     */
    private var pdtOffset: Long? = null

    override fun currentPlayhead(): MediaPosition = applyPdtOffset(playerApi.getPlayHeadPosition())

    override fun observePlayhead(
        initialDelayMs: Long,
        intervalMs: Long
    ): Observable<MediaPosition> =
        playerApi
            .getLiveStreamPlayerPositionObservable(initialDelayMs, intervalMs)
            .map { applyPdtOffset(it) }

    // Caches the program date time offset from the first positive value and derives later positions from it.
    private fun applyPdtOffset(rawPlayhead: MediaPosition): MediaPosition {
        val offset = pdtOffset
        // A position without a program date time passes through unchanged, even after the offset
        // is cached.
        val pdt = rawPlayhead.programDateTimeMs ?: return rawPlayhead
        return when {
            // Example: a first raw pdt of 1000000 at position 10000 caches 990000, and a later pdt
            // of 1005000 then becomes position 15000.
            offset != null -> rawPlayhead.copy(positionMs = (pdt - offset))
            pdt > 0L -> {
                pdtOffset = pdt - rawPlayhead.positionMs
                rawPlayhead
            }
            else -> rawPlayhead
        }
    }
}
