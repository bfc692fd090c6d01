package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.InteractionBasePayload
import com.veltavo.android.events.payloads.enums.EventType

/** A click; on an interactive ad it names the advertiser, campaign, bundle and creative. */
class InteractionClickPayload(
    val advertiserId: String?,
    val campaignId: String?,
    val bundleId: String?,
    val creativeId: Int,
) : InteractionBasePayload(EventType.INTERACTION) {
    var searchTerm: String? = null
}
