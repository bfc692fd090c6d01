/*
 * Builds the analytics event sent when a user is logged out by force, reporting the app platform
 * and the provider string it was given.
 */
package com.veltavo.tve.braze

import org.json.JSONObject

class AuthForcedLogoutEvent(private val mvpd : String) : BrazeEventBase() {
    override val eventName: String = "authentication_forced_logout"

    override fun toProperties(): JSONObject {
        return JSONObject().apply {
            put("platform", appName)
            put("mvpd", mvpd)
        }
    }


    companion object {
        fun create(mvpd: String): AuthForcedLogoutEvent {
            return AuthForcedLogoutEvent(mvpd)
        }
    }

}
