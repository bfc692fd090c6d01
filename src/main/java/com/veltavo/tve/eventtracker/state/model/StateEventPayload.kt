/*
 * Carries one state event's fields as EventData: only state, stateName and actionType are
 * required, while the others default to null or false.
 */
package com.veltavo.tve.eventtracker.state.model

import com.veltavo.android.events.payloads.StatePayload
import com.veltavo.android.events.payloads.enums.StateNameType
import com.veltavo.android.events.payloads.enums.StreamType
import com.veltavo.tve.eventtracker.common.model.EventData

data class StateEventPayload(
    val state: String,
    val stateName: StateNameType,
    val actionType: StatePayload.ActionType,
    val screenURI: String? = null,
    val screenName: String? = null,
    val contentId: String? = null,
    val streamType: StreamType? = null,
    val immediately: Boolean = false,
) : EventData {
    /**
     * Returns the immediately flag given at construction, which is false unless the caller sets
     * it.
     */
    override fun isImmediately(): Boolean = immediately
}
