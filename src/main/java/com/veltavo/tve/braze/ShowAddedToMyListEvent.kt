/*
 * Builds the analytics event for adding a show to the user's list, sending genre names and the
 * show id; a null show id is omitted.
 */
package com.veltavo.tve.braze

import com.veltavo.tve.extensions.toJsonArray
import org.json.JSONObject

class ShowAddedToMyListEvent(
    private val showId: String?,
    private val genre: List<String>?
) : BrazeEventBase() {
    override val eventName: String = "shows_added_to_my_list"

    override fun toProperties(): JSONObject = JSONObject().apply {
        put("genre_name", genre.toJsonArray())
        put("show_id", showId)
    }
}
