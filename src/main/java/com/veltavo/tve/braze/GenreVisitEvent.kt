/*
 * Builds the visit_genre analytics event, whose only property is the genre name passed in.
 */
package com.veltavo.tve.braze

import org.json.JSONObject

class GenreVisitEvent(private val genreName: String) : BrazeEventBase() {
    override val eventName: String = "visit_genre"

    override fun toProperties(): JSONObject = JSONObject().apply {
        put("genre", genreName)
    }
}
