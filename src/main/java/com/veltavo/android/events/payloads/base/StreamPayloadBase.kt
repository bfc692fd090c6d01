package com.veltavo.android.events.payloads.base

import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.android.events.payloads.enums.EventType

/** Fields shared by the payloads raised during a playback. */
abstract class StreamPayloadBase(eventType: EventType) : DiscoveryPayload(eventType) {
    var playbackId: String? = null
    var castType: CastType? = null
}
