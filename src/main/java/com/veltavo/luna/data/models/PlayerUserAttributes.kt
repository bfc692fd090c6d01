package com.veltavo.luna.data.models

/**
 * Object which holds onto user player parameters.
 */
data class PlayerUserAttributes (
    val preferredAudioLanguages: List<String> = listOf(),
    val preferredTextLanguages: List<String> = listOf(),
    val preferredTextKind: String? = null,
    val textEnabled: Boolean? = null,
    val regionLanguages: List<String> = listOf(),
)
