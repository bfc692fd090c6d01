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
    /**
     * A null or unmapped playback type falls back to USER_INITIATED, the same result as USER.
     */
    internal fun PlaybackType2?.toTriggerType(): PlaybackTransitionReason {
        return when (this) {
            PlaybackType2.AUTO -> PlaybackTransitionReason.AUTO
            PlaybackType2.CONTINUOUS -> PlaybackTransitionReason.CONTINUOUS
            PlaybackType2.USER -> PlaybackTransitionReason.USER_INITIATED
            PlaybackType2.END_CARD -> PlaybackTransitionReason.END_CARD
            else -> PlaybackTransitionReason.USER_INITIATED
        }
    }

    internal fun PlaybackOrigin.toInitiator(): EventSource {
        return when (this) {
            PlaybackOrigin.PLAYER -> EventSource.PLAYER
            PlaybackOrigin.PLUGIN -> EventSource.PLUGIN
            PlaybackOrigin.USER -> EventSource.USER
        }
    }

    /**
     * StartOver and Restart both map to STARTOVER. The when has no else, so a new ContentKind
     * fails to compile until it is mapped here.
     */
    internal fun ContentKind.toStreamType(): StreamType {
        return when (this) {
            ContentKind.Vod ->
                StreamType.VOD
            ContentKind.Simulcast ->
                StreamType.SIMULCAST
            ContentKind.StartOver,
            ContentKind.Restart -> {
                StreamType.STARTOVER
            }
        }
    }

    /**
     * Error subtypes that are not listed here fall into GENERIC.
     */
    internal fun ErrorType.toErrorCode(): ErrorInfo.ErrorCategory {
        return when (this) {
            is ErrorType.ContentResolverError ->
                ErrorInfo.ErrorCategory.CONTENT_RESOLVER_ERROR
            is ErrorType.PlaybackError ->
                ErrorInfo.ErrorCategory.PLAYBACK_ERROR
            is ErrorType.NetworkError ->
                ErrorInfo.ErrorCategory.NETWORK_ERROR
            is ErrorType.DrmError ->
                ErrorInfo.ErrorCategory.DRM_ERROR
            is ErrorType.OtherError ->
                ErrorInfo.ErrorCategory.OTHER_ERROR
            else -> ErrorInfo.ErrorCategory.GENERIC
        }
    }
}
