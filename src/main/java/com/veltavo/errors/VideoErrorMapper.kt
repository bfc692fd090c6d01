/*
 * Turns a player video error into an ErrorType, refining the mapped cause of a PlaybackException
 * with that exception's error code.
 */
package com.veltavo.errors

import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.utils.ErrorType
import com.google.android.exoplayer2.PlaybackException

object VideoErrorMapper : (PlayerEvent2.VideoError) -> ErrorType {

    override operator fun invoke(videoError: PlayerEvent2.VideoError): ErrorType {
        val th = videoError.exception
        return if (th is PlaybackException) {
            DiscoLog.logThrowable(th)
            val mapped = throwableErrorMapper(th.cause)
            // Network, DRM timeout and unknown-video results are re-mapped using errorCode, and
            // any other cause mapping is final; errors that are not a PlaybackException keep the
            // type already carried by the event.
            when {
                mapped is ErrorType.Generic.Network -> statusErrorMapper(th.errorCode, mapped)
                mapped == ErrorType.Drm.Timeout -> statusErrorMapper(th.errorCode, mapped)
                mapped == ErrorType.Video.Unknown -> statusErrorMapper(th.errorCode, mapped)
                else -> mapped
            }
        } else {
            videoError.playerErrorType
        }
    }
}
