/*
 * Builds the visit_network analytics event with the user's login-state label and the network name,
 * which is sent under the network_id key.
 */
package com.veltavo.tve.braze

import com.veltavo.luna.domain.models.LoginState
import org.json.JSONObject

class NetworkVisitEvent(
    private val networkName: String,
    private val userAuthState: LoginState,
) : BrazeEventBase() {
    override val eventName: String = "visit_network"

    override fun toProperties(): JSONObject = JSONObject().apply {
        put("user_auth_state", userAuthState.userStateLabel())
        put("network_id", networkName)
    }
}
