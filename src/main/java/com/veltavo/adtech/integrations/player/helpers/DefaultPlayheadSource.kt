package com.veltavo.adtech.integrations.player.helpers

import com.veltavo.videoplayer.common.contentmodel.MediaPosition
import com.veltavo.videoplayer.common.plugin.PlayerApi
import io.reactivex.Observable

/**
 * The snapshot reads the live stream playhead while the observable polls the plain player
 * position.
 */
class DefaultPlayheadSource(private val playerApi: PlayerApi) : PlayheadSource {
    override fun currentPlayhead(): MediaPosition {
        return playerApi.getLiveStreamPlayHeadPosition()
    }

    override fun observePlayhead(initialDelayMs: Long, intervalMs: Long): Observable<MediaPosition> =
        playerApi.getPlayerPositionObservable(initialDelayMs, intervalMs)
}
