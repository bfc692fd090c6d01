package com.veltavo.android.events.payloads.base

import com.veltavo.android.events.payloads.enums.EventType

/** Base of every event payload: the event kind and the screen it was raised on. */
abstract class DiscoveryPayload(@Transient val eventType: EventType) {
    var screenName: String? = null
    var screenURI: String? = null
}
