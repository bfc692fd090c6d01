/*
 * Builds the analytics event for removing an episode from the user's list, sending genre names,
 * show id and video id; org.json leaves null ids out of the payload.
 */
package com.veltavo.tve.braze

import com.veltavo.tve.extensions.toJsonArray
import org.json.JSONObject

class EpisodeRemovedFromMyListEvent(
    private val showId: String?,
    private val videoID: String?,
    private val genre: List<String>?,
) : BrazeEventBase() {

    override val eventName: String = "episode_removed_from_my_list"

    override fun toProperties(): JSONObject {
        return JSONObject().apply {
            put("genre_name", genre.toJsonArray())
            put("show_id", showId)
            put("video_id", videoID)
        }
    }
}
