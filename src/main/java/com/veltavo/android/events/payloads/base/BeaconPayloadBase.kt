package com.veltavo.android.events.payloads.base

import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.interfaces.IBeaconEventConfig

/** A beacon that was sent or acknowledged, with the ad, break, content and stream it belongs to. */
abstract class BeaconPayloadBase(
    val actionType: ActionType,
    val beaconEventConfig: IBeaconEventConfig,
) : StreamPayloadBase(EventType.BEACON) {

    enum class ActionType(val value: String) {
        SENT("sent"),
        ACKNOWLEDGED("acknowledged"),
    }
}
