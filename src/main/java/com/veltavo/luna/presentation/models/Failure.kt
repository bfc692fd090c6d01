/*
 * Presentation-level failure cases: Empty, an unknown throwable, an HTTP LunaError, or a video
 * error throwable.
 */
package com.veltavo.luna.presentation.models

import com.veltavo.luna.mappers.LunaError

sealed class Failure {
    object Empty : Failure()

    data class Unknown(val throwable: Throwable) : Failure()

    /** Exception that contains Http data about error  */
    data class HttpError(val exception: LunaError) : Failure()

    data class VideoError(val throwable: Throwable) : Failure()
}
