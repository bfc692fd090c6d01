package com.veltavo.videoplayer.common.providers

import com.veltavo.videoplayer.common.errors.ApiErrorCode

import com.veltavo.videoplayer.common.contentmodel.PlayerItem

/**
 * What a [MediaProvider] resolved an item to.
 */
sealed class ProviderResult {
    /**
     * @property content the resolved item, null when the provider found nothing to replace the
     * source item with.
     * @property extras the item's analytics data (ids, duration, progress interval...), handed to
     * the plugins as the played item's plugin data.
     */
    data class Success(val content: PlayerItem?, val extras: Map<String, Any>?) : ProviderResult()

    /**
     * @property status the HTTP status of the failed call, when there was one.
     * @property errorInfo what the content service said about the failure.
     */
    data class Error(
        val error: Throwable?,
        val status: Int? = null,
        val errorInfo: ErrorInfo = ErrorInfo()
    ) : ProviderResult()

    /** The content service's error code, as sent and as the player knows it. */
    data class ErrorInfo(val errorCode: String? = null, val apiErrorCode: ApiErrorCode? = null)
}
