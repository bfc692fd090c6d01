/*
 * Converts player, codec, DRM and network failures into ErrorType values and answers yes-or-no
 * questions about such failures. Mapper objects are exposed as function-typed values, so callers
 * depend only on the function shape. The helpers look at one of three things: the text of the
 * stack trace, an exception's causes one or two levels deep, or an HTTP status paired with an API
 * error code. Several public checks only delegate to a sibling function that has the same
 * parameters.
 */
package com.veltavo.errors

import android.media.MediaCodec
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.errors.ApiErrorCode
import com.veltavo.videoplayer.common.providers.ProviderResult
import com.veltavo.videoplayer.common.utils.CodecErrorTable
import com.veltavo.videoplayer.common.utils.ErrorType
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.MediaDrmCallbackException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

val videoErrorMapper: (PlayerEvent2.VideoError) -> ErrorType = VideoErrorMapper

val videoErrorMessageMapper: (PlayerEvent2.VideoError) -> String = VideoErrorMessageMapper

val codecErrorMapper: (ProviderResult.Error) -> ErrorType = CodecErrorMapper

val cryptoErrorMapper: (MediaCodec.CryptoException) -> ErrorType = CryptoErrorMapper

val drmSessionErrorMapper: (DrmSession.DrmSessionException) -> ErrorType = DrmSessionErrorMapper

val throwableErrorMapper: (Throwable?) -> ErrorType = ThrowableErrorMapper

val statusErrorMapper: (Int?, ErrorType) -> ErrorType = StatusErrorMapper

fun isForbiddenError(
    status: Int?,
    apiErrorCode: ApiErrorCode?
): Boolean = matchesForbiddenStatus(status, apiErrorCode)

/**
 * True only for status 403 together with one of three API codes; for example 403 with NotEntitled
 * is true, while 403 with null or 401 with AccessDenied is false.
 */
fun matchesForbiddenStatus(
    status: Int?,
    apiErrorCode: ApiErrorCode?
): Boolean = status == 403 &&
    (apiErrorCode is ApiErrorCode.NotEntitled ||
        apiErrorCode is ApiErrorCode.AccessDenied ||
        apiErrorCode is ApiErrorCode.GeoRestricted)

fun mapCodecError(error: MediaCodec.CodecException): ErrorType {
    // Look for a known codec failure whose marker appears in the stack trace
    val knownError = CodecErrorTable.Entry.entries.firstOrNull {
        // Entries are tried in declaration order and the first match wins; the stack trace string
        // is rebuilt for each entry checked, and no match falls through to UnknownCodecError.
        error.stackTraceToString().contains(it.stackTraceMarker)
    }
    return knownError?.let { ErrorType.Generic.CodecError(it.code) } ?: ErrorType.Generic.UnknownCodecError
}

fun mapRuntimeError(error: RuntimeException): ErrorType = mapGaiException(error)

/**
 * Any RuntimeException whose stack trace text mentions GaiException becomes a DRM unknown-host
 * error; every other one becomes a generic network error.
 */
fun mapGaiException(error: RuntimeException): ErrorType =
    if (error.stackTraceToString().contains("GaiException")) {
        ErrorType.Drm.UnknownHost
    } else {
        ErrorType.Generic.Network
    }

fun isNetworkTimeout(exception: DrmSession.DrmSessionException?): Boolean =
    isNetworkException(exception)

/**
 * Checks both the direct cause and the cause's cause, so a timeout or unknown host wrapped one
 * extra time still counts; a null exception yields false.
 */
fun isNetworkException(exception: DrmSession.DrmSessionException?): Boolean =
    exception?.cause is SocketTimeoutException ||
        exception?.cause?.cause is SocketTimeoutException ||
        exception?.cause is UnknownHostException ||
        exception?.cause?.cause is UnknownHostException

fun isDrmCallbackError(exception: DrmSession.DrmSessionException?): Boolean =
    isDrmCallbackException(exception)

/**
 * Only the direct cause is checked here, unlike the two-level network check.
 */
fun isDrmCallbackException(exception: DrmSession.DrmSessionException?): Boolean =
    exception?.cause is MediaDrmCallbackException
