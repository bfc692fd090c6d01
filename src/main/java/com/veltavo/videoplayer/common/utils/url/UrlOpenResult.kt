/*
 * Result of opening an external url: success, or its failure's cause.
 */
package com.veltavo.videoplayer.common.utils.url

/**
 * Outcome of ExternalUrlOpener.openUrl.
 */
sealed class UrlOpenResult {
    object Success : UrlOpenResult()
    data class Failure(val error: Throwable) : UrlOpenResult()
}
