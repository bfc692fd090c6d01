/*
 * Authentication event payload; ActionType holds only logout, and affiliateId stays null unless
 * set.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType

class AuthenticationPayload(var action: ActionType) : DiscoveryPayload(EventType.AUTHENTICATION) {
    var affiliateId: String? = null

    enum class ActionType(val value: String) {
        LOGOUT("logout"),
    }
}
