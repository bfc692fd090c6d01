package com.veltavo.adtech.playeroverlays.eventstream.models

/**
 * A BrightLine click-to-contact: the loaded creative and the email template event it raised.
 * BrightLine creative ids are numeric; one that is not is reported as 0.
 */
data class InteractiveAdClickData(
    val creativeId: Int,
    val templateId: String,
    val advertiserId: String? = null,
    val campaignId: String? = null,
    val bundleId: String? = null,
    val contentType: String? = null,
    val personalized: Boolean = false,
    val element: String? = null,
    val targetText: String? = null,
    val targetURI: String? = null,
) {
    constructor(creativeId: String, event: String) : this(
        creativeId = creativeId.toIntOrNull() ?: 0,
        templateId = event,
    )
}
