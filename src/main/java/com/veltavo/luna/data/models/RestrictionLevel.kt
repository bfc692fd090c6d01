package com.veltavo.luna.data.models

/**
 * A parental-control level; a higher rank allows more content.
 */
data class RestrictionLevel(
    val id: String,
    val name: String,
    val rank: Int
)
