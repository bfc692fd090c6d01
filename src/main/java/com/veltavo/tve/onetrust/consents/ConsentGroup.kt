package com.veltavo.tve.onetrust.consents

/**
 * The OneTrust consent categories the app reads, each under its OneTrust group id.
 */
enum class ConsentGroup(val groupId: String) {
    ESSENTIAL("C0001"),
    MEASUREMENT_AND_PERFORMANCE("C0002"),
    CONTENT_PERSONALIZATION("C0003"),
    ADVERTISING("C0004"),
    SOCIAL_MEDIA("C0005")
}
