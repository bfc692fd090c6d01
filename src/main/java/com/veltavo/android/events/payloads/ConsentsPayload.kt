package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType

/** The consent the user gave or refused, per category. */
class ConsentsPayload(
    val actionType: ActionType,
    val consents: List<Consent>,
) : DiscoveryPayload(EventType.CONSENTS) {

    enum class ActionType(val value: String) {
        SET("set"),
    }
}

data class Consent(val categoryId: String, val given: Boolean)
