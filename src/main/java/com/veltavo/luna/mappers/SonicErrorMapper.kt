package com.veltavo.luna.mappers

import com.veltavo.sonicclient.rx.SonicException
import com.veltavo.videoplayer.common.errors.ApiErrorCode
import com.veltavo.videoplayer.common.errors.PlayerError
import com.veltavo.videoplayer.common.providers.ProviderResult

/**
 * Turns a failed Sonic call into the player's error; only a refused token (401) has one, other
 * failures give null.
 */
class SonicErrorMapper {
    fun map(exception: SonicException): PlayerError? =
        when (exception.statusCode) {
            401 -> PlayerError.Unauthorized
            else -> null
        }

    /**
     * The error code sonic sent, with the refusal reasons the player tells apart.
     */
    fun mapError(exception: SonicException): ProviderResult.ErrorInfo =
        ProviderResult.ErrorInfo(
            errorCode = exception.errorCode,
            apiErrorCode = when (exception.errorCode) {
                "access.denied" -> ApiErrorCode.AccessDenied
                "not.entitled" -> ApiErrorCode.NotEntitled
                "geo.restricted" -> ApiErrorCode.GeoRestricted
                else -> null
            }
        )
}
