/*
 * Turns the session's current media item into a CastPosition: a missing or empty content id or an
 * unrecognised stream type gives Ended, a live stream gives Idle, and a buffered stream gives VOD
 * with its position.
 */
package com.veltavo.player.cast.session

import com.veltavo.player.cast.data.CastPosition
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.framework.CastSession

internal fun CastSession.toContentType(): CastPosition {
    val contentId = remoteMediaClient
        ?.currentItem
        ?.media
        ?.contentId

    if (contentId.isNullOrEmpty()) {
        return CastPosition.Ended
    }

    // Read only after the content check; with no remote media client the position falls back to 0.
    val position = remoteMediaClient
        ?.approximateStreamPosition
        ?: 0L

    return when (remoteMediaClient?.currentItem?.media?.streamType) {
        MediaInfo.STREAM_TYPE_BUFFERED -> CastPosition.VOD(lastCastPositionMs = position)
        MediaInfo.STREAM_TYPE_LIVE -> CastPosition.Idle
        else -> CastPosition.Ended
    }
}
