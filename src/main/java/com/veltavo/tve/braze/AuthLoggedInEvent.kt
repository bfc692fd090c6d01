/*
 * Builds the analytics event for a successful login, with the same platform and provider
 * properties as the forced-logout event under its own event name.
 */
package com.veltavo.tve.braze

import org.json.JSONObject

class AuthLoggedInEvent(private val mvpd: String) : BrazeEventBase() {
    override val eventName: String = "authentication_logged_in"

    override fun toProperties(): JSONObject {
        return JSONObject().apply {
            put("platform", appName)
            put("mvpd", mvpd)
        }
    }

    companion object {
        fun create(mvpd: String): AuthLoggedInEvent {
            return AuthLoggedInEvent(mvpd)
        }
    }
}
