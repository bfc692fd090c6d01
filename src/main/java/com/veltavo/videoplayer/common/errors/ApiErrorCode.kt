package com.veltavo.videoplayer.common.errors

/**
 * The content service's reasons for refusing playback that the player tells apart.
 */
sealed class ApiErrorCode {
    object NotEntitled : ApiErrorCode()
    object AccessDenied : ApiErrorCode()
    object GeoRestricted : ApiErrorCode()
}
