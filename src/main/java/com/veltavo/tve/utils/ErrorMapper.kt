/*
 * Maps load failures to Rx errors and maps client HTTP status codes to presentation states.
 */
package com.veltavo.tve.utils

import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.mappers.LunaError
import com.veltavo.tve.data.model.InvalidPlatformError
import com.veltavo.tve.presentation.PresentationState
import io.reactivex.Single
import io.reactivex.SingleSource

object ErrorMapper {
    fun toErrorSingle(error: Throwable): SingleSource<LunaConfig> {
        return Single.error(error)
    }

    fun toErrorState(error: Throwable): PresentationState = when (error) {
        is LunaError.LunaClientError -> when (error.httpStatusCode) {
            400 -> PresentationState.IdleState
            404 -> PresentationState.ContentState
            500 -> PresentationState.RetryState
            503 -> PresentationState.CancelledState
            else -> PresentationState.LoadingState
        }

        is InvalidPlatformError -> PresentationState.OfflineState
        else -> PresentationState.LoadingState
    }
}
