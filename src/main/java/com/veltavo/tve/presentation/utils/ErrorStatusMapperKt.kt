/*
 * Maps any throwable to an ErrorStatusModel holding a code, a message and a category for error
 * display. Luna HTTP errors keep their own status code and message, with a category per subtype.
 * Network errors, invalid platform errors and everything else get fixed codes and texts.
 */
package com.veltavo.tve.presentation.utils

import com.veltavo.luna.mappers.LunaError
import com.veltavo.luna.mappers.LunaNetworkError
import com.veltavo.tve.data.model.ErrorStatusModel
import com.veltavo.tve.data.model.InvalidPlatformError
import com.veltavo.tve.ui.components.utils.ErrorCategory

fun toErrorStatus(error: Throwable): ErrorStatusModel {
    return when (error) {
        is LunaError -> {
            // The subtypes differ only in category. A null message becomes "".
            when (error) {
                is LunaError.LunaClientError -> ErrorStatusModel(
                    error.httpStatusCode,
                    error.message.orEmpty(),
                    ErrorCategory.CLIENT_ERROR.value
                )
                is LunaError.LunaServerError -> ErrorStatusModel(
                    error.httpStatusCode,
                    error.message.orEmpty(),
                    ErrorCategory.SERVER_ERROR.value
                )
                is LunaError.LunaUnauthenticatedError -> ErrorStatusModel(
                    error.httpStatusCode,
                    error.message.orEmpty(),
                    ErrorCategory.UN_AUTHENTICATED_ERROR.value
                )
                is LunaError.LunaUnexpectedHttpError -> ErrorStatusModel(
                    error.httpStatusCode,
                    error.message.orEmpty(),
                    ErrorCategory.UNEXPECTED_HTTP_ERROR.value
                )
            }
        }
        is LunaNetworkError -> ErrorStatusModel(
            400,
            "Internet connection error",
            ErrorCategory.NETWORK_ERROR.value
        )

        else -> {
            // An invalid platform error gets code 101 instead of an HTTP status.
            if (error is InvalidPlatformError) {
                ErrorStatusModel(
                    101,
                    "Invalid Platform Error",
                    ErrorCategory.INVALID_PLATFORM_ERROR.value
                )
            } else {
                // Any other throwable falls back to code 400 with the general category.
                ErrorStatusModel(
                    400,
                    "Technical Error",
                    ErrorCategory.GENERAL.value
                )
            }
        }

    }
}
