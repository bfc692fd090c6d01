/*
 * Describes a state change: the start or end of the named state with its state string, plus
 * optional content id and stream type.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.enums.StateNameType
import com.veltavo.android.events.payloads.enums.StreamType

/** A state of the app that starts or ends (picture in picture, ...). */
class StatePayload(
    val actionType: ActionType,
    val stateName: StateNameType,
    val state: String,
) : DiscoveryPayload(EventType.STATE) {
    /**
     * Both are optional and stay null unless assigned after construction.
     */
    var contentId: String? = null
    var streamType: StreamType? = null

    enum class ActionType(val value: String) {
        START("start"),
        END("end"),
    }
}
