package com.veltavo.videoplayer.common.providers

import com.veltavo.videoplayer.common.contentmodel.PlayerItem

/**
 * What a [MediaProvider] resolved an item to.
 */
sealed class ProviderResult {
    /**
     * @property content the resolved item, null when the provider found nothing to replace the
     * source item with.
     * @property extras the stream URL to play.
     */
    data class Success(val content: PlayerItem?, val extras: String?) : ProviderResult()

    data class Error(val error: Throwable?) : ProviderResult()
}
