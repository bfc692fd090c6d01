package com.veltavo.luna.data.models

/**
 * One key/value attribute a partner holds for the user.
 */
data class PartnerAttribute(
    val partner: String,
    val key: String,
    val value: String
)
