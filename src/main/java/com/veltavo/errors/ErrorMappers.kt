package com.veltavo.errors

import android.media.MediaCodec
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.providers.ProviderResult
import com.veltavo.videoplayer.common.utils.ErrorType
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.drm.DrmSession
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** The text shown and reported for a player error. */
object VideoErrorMessageMapper : (PlayerEvent2.VideoError) -> String {
    override fun invoke(videoError: PlayerEvent2.VideoError): String =
        videoError.message ?: videoError.exception.message ?: videoError.exception.javaClass.simpleName
}

/**
 * A failed content resolve: a refusal of the user's access (403 with access denied, not entitled
 * or geo restricted) is NotEntitled; else its cause, refined by the HTTP status the content
 * service answered.
 */
object CodecErrorMapper : (ProviderResult.Error) -> ErrorType {
    override fun invoke(result: ProviderResult.Error): ErrorType =
        if (isForbiddenError(result.status, result.errorInfo.apiErrorCode)) ErrorType.NotEntitled
        else statusErrorMapper(result.status, throwableErrorMapper(result.error))
}

/** Decrypting a sample failed in the codec. */
object CryptoErrorMapper : (MediaCodec.CryptoException) -> ErrorType {
    override fun invoke(error: MediaCodec.CryptoException): ErrorType = ErrorType.Video.Unknown
}

/** The DRM session failed: an unreachable host or a timeout on the way to the licence server. */
object DrmSessionErrorMapper : (DrmSession.DrmSessionException) -> ErrorType {
    override fun invoke(error: DrmSession.DrmSessionException): ErrorType = when {
        error.cause is UnknownHostException || error.cause?.cause is UnknownHostException -> ErrorType.Drm.UnknownHost
        isNetworkTimeout(error) || isDrmCallbackError(error) -> ErrorType.Drm.Timeout
        else -> ErrorType.Video.Unknown
    }
}

/** Any failure cause, by its kind. */
object ThrowableErrorMapper : (Throwable?) -> ErrorType {
    override fun invoke(error: Throwable?): ErrorType = when (error) {
        is MediaCodec.CodecException -> mapCodecError(error)
        is MediaCodec.CryptoException -> cryptoErrorMapper(error)
        is DrmSession.DrmSessionException -> drmSessionErrorMapper(error)
        is UnknownHostException, is SocketTimeoutException, is IOException -> ErrorType.Generic.Network
        is RuntimeException -> mapRuntimeError(error)
        else -> ErrorType.Video.Unknown
    }
}

/**
 * Narrows a broad error type by a status: ExoPlayer's network and decoder error codes, or an HTTP
 * status (4xx/5xx answers are network failures); anything else keeps the given type.
 */
object StatusErrorMapper : (Int?, ErrorType) -> ErrorType {
    override fun invoke(status: Int?, errorType: ErrorType): ErrorType = when (status) {
        null -> errorType
        in 400..599 -> ErrorType.Generic.Network
        in PlaybackException.ERROR_CODE_IO_UNSPECIFIED until PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED ->
            ErrorType.Generic.Network
        in PlaybackException.ERROR_CODE_DECODER_INIT_FAILED until PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED ->
            ErrorType.Generic.UnknownCodecError
        else -> errorType
    }
}
