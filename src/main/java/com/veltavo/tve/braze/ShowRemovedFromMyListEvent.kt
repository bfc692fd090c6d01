/*
 * Mirrors the added-show event under the shows_removed_from_my_list name, with the same genre_name
 * and show_id properties.
 */
package com.veltavo.tve.braze

import com.veltavo.tve.extensions.toJsonArray
import org.json.JSONObject

class ShowRemovedFromMyListEvent(
    private val showId: String?,
    private val genre: List<String>?
) : BrazeEventBase() {
    override val eventName: String = "shows_removed_from_my_list"

    override fun toProperties(): JSONObject = JSONObject().apply {
        put("genre_name", genre.toJsonArray())
        put("show_id", showId)
    }
}
