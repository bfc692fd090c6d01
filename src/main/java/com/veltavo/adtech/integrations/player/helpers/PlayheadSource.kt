/*
 * Lets callers read the playhead once or poll it, with the delay and interval given in
 * milliseconds.
 */
package com.veltavo.adtech.integrations.player.helpers

import com.veltavo.videoplayer.common.contentmodel.MediaPosition
import io.reactivex.Observable

interface PlayheadSource {
    fun currentPlayhead(): MediaPosition
    fun observePlayhead(initialDelayMs: Long, intervalMs: Long): Observable<MediaPosition>
}
