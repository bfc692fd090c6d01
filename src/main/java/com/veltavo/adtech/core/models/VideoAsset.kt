package com.veltavo.adtech.core.models

/**
 * Holds data of a video asset: video id and asset id
 *
 * @property videoId contains video id
 * @property assetId contains asset id
 */
interface VideoAsset {
    /**
     * videoId and assetId are separate values.
     */
    val videoId: String
    val assetId: String
}
