/*
 * Builds the shows_visit analytics event, whose single property is the given show id.
 */
package com.veltavo.tve.braze

import org.json.JSONObject

class ShowVisitEvent(private val showID: String) : BrazeEventBase() {
    override val eventName: String = "shows_visit"

    override fun toProperties(): JSONObject = JSONObject().apply {
        put("show_id", showID)
    }
}
