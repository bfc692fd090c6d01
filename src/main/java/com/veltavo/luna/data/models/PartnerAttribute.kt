package com.veltavo.luna.data.models

/**
 * One key/value attribute a partner holds for the user, with the partner's name and light/dark
 * logos (from its "name", "imageLight" and "imageDark" attributes) carried on each.
 */
data class PartnerAttribute(
    val partner: String,
    val key: String,
    val value: String,
    val name: String? = null,
    val imageLight: String? = null,
    val imageDark: String? = null
) {
    /** The partner is its id. */
    val id: String
        get() = partner
}
