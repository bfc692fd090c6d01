/*
 * Builds the Braze "episode_added_to_my_list" event; its properties are the genre list, the show
 * id and the video id.
 */
package com.veltavo.tve.braze

import com.veltavo.tve.extensions.toJsonArray
import org.json.JSONObject

/**
 * Counterpart of EpisodeRemovedFromMyListEvent; null fields are dropped from the payload.
 */
class EpisodeAddedEvent(
    private val showId: String?,
    private val videoID: String?,
    private val genre: List<String>?,
) : BrazeEventBase() {

    override val eventName: String = "episode_added_to_my_list"

    override fun toProperties(): JSONObject {
        return JSONObject().apply {
            put("genre_name", genre.toJsonArray())
            // JSONObject.put with a null value removes the key, so a null id leaves no key.
            put("show_id", showId)
            put("video_id", videoID)
        }
    }
}
