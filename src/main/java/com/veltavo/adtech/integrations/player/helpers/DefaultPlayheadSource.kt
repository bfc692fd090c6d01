package com.veltavo.adtech.integrations.player.helpers

import com.veltavo.videoplayer.common.contentmodel.MediaPosition
import com.veltavo.videoplayer.common.plugin.PlayerApi
import io.reactivex.Observable

/**
 * Both the snapshot and the observable read the plain player position (VOD and start-over).
 */
class DefaultPlayheadSource(private val playerApi: PlayerApi) : PlayheadSource {
    override fun currentPlayhead(): MediaPosition {
        return playerApi.getPlayHeadPosition()
    }

    override fun observePlayhead(initialDelayMs: Long, intervalMs: Long): Observable<MediaPosition> =
        playerApi.getPlayerPositionObservable(initialDelayMs, intervalMs)
}
