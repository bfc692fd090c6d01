package com.veltavo.adtech.nielsen.dcr.module

/**
 * Holds the Nielsen first party ID together with its creation time
 */
internal data class NielsenFirstPartyId(
    val id: String,
    val created: Long
)
