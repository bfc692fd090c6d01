/*
 * Carries the collection id that buildCastJson merges into the cast JSON.
 */
package com.veltavo.player.cast.data

internal data class CastCustomData(
    val collectionId: String?
)
