/*
 * Translates player-library playback types, origins, content kinds and error types into the
 * ad-tech core models. toTriggerType maps null or any unlisted PlaybackType2 to USER_INITIATED,
 * and toErrorCode maps any ErrorType other than Playback, NetworkError or Drm to GENERIC.
 * toInitiator and toStreamType use when expressions with no else, so every PlaybackOrigin and
 * ContentKind needs its own branch here.
 */
package com.veltavo.adtech.integrations.player

import com.veltavo.adtech.core.models.ErrorInfo
import com.veltavo.adtech.core.models.EventSource
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.videoplayer.common.core.ContentKind
import com.veltavo.videoplayer.common.core.PlaybackOrigin
import com.veltavo.videoplayer.common.core.PlaybackType2
import com.veltavo.videoplayer.common.utils.ErrorType

class PlayerModelMapper {
    internal fun toTriggerType(playbackType: PlaybackType2?): PlaybackTransitionReason {
        return when (playbackType) {
            PlaybackType2.AUTO -> PlaybackTransitionReason.AUTO
            PlaybackType2.CONTINUOUS -> PlaybackTransitionReason.CONTINUOUS
            PlaybackType2.USER -> PlaybackTransitionReason.USER_INITIATED
            PlaybackType2.END_CARD -> PlaybackTransitionReason.END_CARD
            else -> PlaybackTransitionReason.USER_INITIATED
        }
    }

    internal fun toInitiator(origin: PlaybackOrigin): EventSource {
        return when (origin) {
            PlaybackOrigin.PLAYER -> EventSource.PLAYER
            PlaybackOrigin.PLUGIN -> EventSource.PLUGIN
            PlaybackOrigin.USER -> EventSource.USER
        }
    }

    internal fun toStreamType(kind: ContentKind): StreamType {
        return when (kind) {
            // Default and Unknown are treated as VOD, so for example ContentKind.Unknown yields
            // StreamType.VOD.
            ContentKind.Vod, ContentKind.VodPlaybackType, ContentKind.Replay, ContentKind.Default, ContentKind.Unknown ->
                StreamType.VOD
            ContentKind.Simulcast, ContentKind.Live, ContentKind.LivePlaybackType ->
                StreamType.SIMULCAST
            // StartOver and Restart both map to STARTOVER.
            ContentKind.StartOver,
            ContentKind.Restart -> {
                StreamType.STARTOVER
            }
        }
    }

    internal fun toErrorCode(errorType: ErrorType): ErrorInfo.ErrorCategory {
        return when (errorType) {
            is ErrorType.Playback ->
                ErrorInfo.ErrorCategory.PLAYBACK_ERROR
            is ErrorType.NetworkError ->
                ErrorInfo.ErrorCategory.NETWORK_ERROR
            is ErrorType.Drm ->
                ErrorInfo.ErrorCategory.DRM_ERROR
            else -> ErrorInfo.ErrorCategory.GENERIC
        }
    }
}
