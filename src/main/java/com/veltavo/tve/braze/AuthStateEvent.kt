/*
 * Turns a login state and an optional catalog item into play-tracking events, each giving a fixed
 * event name and a JSONObject of properties. The sealed base writes user_auth_state and platform,
 * and each subclass calls super.toProperties() first and adds its own video keys to that same
 * object. Each companion create reads the item through safe calls, so a null item or a null nested
 * field gives null fields. VideoPlayMyListEvent is nested here but extends BrazeEventBase
 * directly, so it carries neither base key.
 */
package com.veltavo.tve.braze

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.tve.extensions.toJsonArray
import org.json.JSONObject

sealed class AuthStateEvent(
    private val userAuthState: LoginState,
) : BrazeEventBase() {
    /**
     * Subclasses add to the object returned here rather than building a new one, so these two keys
     * are in every AuthStateEvent payload; the label text comes from userStateLabel on the given
     * state.
     */
    override fun toProperties(): JSONObject = JSONObject().apply {
        put("user_auth_state", userAuthState.userStateLabel())
        put("platform", appName)
    }

    class VideoPlayEvent(
        userAuthState: LoginState, // This is loggedIn state
        private val episodeNumber: String?,
        private val genre: List<String>?,
        private val id: String?,
        private val seasonNumber: String?,
        private val showId: String?,
        private val videoID: String?,
    ) : AuthStateEvent(userAuthState) {
        override val eventName: String = "video_play"

        /**
         * With org.json, put with a null value removes the key instead of storing JSON null, so
         * any field the factory could not read is left out of the payload.
         */
        override fun toProperties(): JSONObject {
            return super.toProperties().apply {
                put("id", id)
                put("episode_number", episodeNumber)
                put("genre_name", genre.toJsonArray())
                put("season_number", seasonNumber)
                put("show_id", showId)
                put("video_id", videoID)
            }
        }

        companion object {
            /**
             * Season and episode numbers are converted with toString, so a season number of 3 is
             * sent as the string "3"; genres become the list of taxonomy names, or null when the
             * item, its video or its taxonomy is null.
             */
            fun create(
                userLoggedInState: LoginState,
                collectionItem: CollectionItem?
            ): VideoPlayEvent {
                return VideoPlayEvent(
                    userAuthState = userLoggedInState,
                    episodeNumber = collectionItem?.video?.episodeNumber?.toString(),
                    genre = collectionItem?.video?.genresTaxonomy?.map { it.name },
                    id = collectionItem?.id,
                    seasonNumber = collectionItem?.video?.seasonNumber?.toString(),
                    showId = collectionItem?.video?.show?.id,
                    videoID = collectionItem?.video?.id
                )
            }
        }

    }
    /**
     * Same fields, mapping and payload keys as VideoPlayEvent; only the event name differs, so a
     * change to one property set must be made here too.
     */
    class VideoPlayEpisodeCompleteEvent(
        userAuthState: LoginState, // This is loggedIn state
        private val episodeNumber: String?,
        private val genre: List<String>?,
        private val id: String?,
        private val seasonNumber: String?,
        private val showId: String?,
        private val videoID: String?,
    ) : AuthStateEvent(userAuthState) {
        override val eventName: String = "video_play_episode_complete"

        override fun toProperties(): JSONObject {
            return super.toProperties().apply {
                put("id", id)
                put("episode_number", episodeNumber)
                put("genre_name", genre.toJsonArray())
                put("season_number", seasonNumber)
                put("show_id", showId)
                put("video_id", videoID)
            }
        }

        companion object {
            fun create(
                userLoggedInState: LoginState,
                collectionItem: CollectionItem?
            ): VideoPlayEpisodeCompleteEvent {
                return VideoPlayEpisodeCompleteEvent(
                    userAuthState = userLoggedInState,
                    episodeNumber = collectionItem?.video?.episodeNumber?.toString(),
                    genre = collectionItem?.video?.genresTaxonomy?.map { it.name },
                    id = collectionItem?.id,
                    seasonNumber = collectionItem?.video?.seasonNumber?.toString(),
                    showId = collectionItem?.video?.show?.id,
                    videoID = collectionItem?.video?.id
                )
            }
        }
    }

    /**
     * Unlike its siblings it takes no login state and extends BrazeEventBase, so its payload has
     * no user_auth_state or platform key.
     */
    class VideoPlayMyListEvent(
        private val genre : List<String>?,
        private val showId : String?,
        private val videoID : String?
    ) : BrazeEventBase() {
        override val eventName: String = "video_play_my_list"

        override fun toProperties(): JSONObject = JSONObject().apply {
            put("show_id", showId)
            put("video_id", videoID)
            put("genre_name", genre.toJsonArray())
        }
        companion object {
            fun create(
                collectionItem: CollectionItem?
            ): VideoPlayMyListEvent {
                // orEmpty turns a missing show or video id into an empty string, so show_id and
                // video_id are always written, while genre stays null when the item has no video
                // or taxonomy.
                return VideoPlayMyListEvent(
                    genre = collectionItem?.video?.genresTaxonomy?.map { it.name },
                    showId = collectionItem?.video?.show?.id.orEmpty(),
                    videoID = collectionItem?.video?.id.orEmpty()
                )
            }
        }

    }

    /**
     * Carries the same keys as VideoPlayEvent under the video_play_clip name.
     */
    class VideoPlayClipEvent(
        userAuthState: LoginState, // This is loggedIn state
        private val episodeNumber: String?,
        private val genre: List<String>?,
        private val id: String?,
        private val seasonNumber: String?,
        private val showId: String?,
        private val videoID: String?
    ) : AuthStateEvent(userAuthState) {
        override val eventName: String = "video_play_clip"

        override fun toProperties(): JSONObject {
            return super.toProperties().apply {
                put("id", id)
                put("episode_number", episodeNumber)
                put("genre_name", genre.toJsonArray())
                put("season_number", seasonNumber)
                put("show_id", showId)
                put("video_id", videoID)
            }
        }

        companion object {
            fun create(
                userLoggedInState: LoginState,
                collectionItem: CollectionItem?
            ): VideoPlayClipEvent {
                // Unlike the other factories, showId is read from the item's own show rather than
                // from its video's show, so a clip item with no top-level show sends no show_id.
                return VideoPlayClipEvent(
                    userAuthState = userLoggedInState,
                    episodeNumber = collectionItem?.video?.episodeNumber?.toString(),
                    genre = collectionItem?.video?.genresTaxonomy?.map { it.name },
                    id = collectionItem?.id,
                    seasonNumber = collectionItem?.video?.seasonNumber?.toString(),
                    showId = collectionItem?.show?.id,
                    videoID = collectionItem?.video?.id
                )
            }
        }
    }

    /**
     * Live plays report only the item id and a video id next to the base keys; no episode, season,
     * genre or show data is collected.
     */
    class VideoPlayLiveEvent(
        userAuthState: LoginState, // This is loggedIn state
        private val id: String?,
        private val videoID: String?
    ) : AuthStateEvent(userAuthState) {
        override val eventName: String = "video_play_live"

        override fun toProperties(): JSONObject {
            return super.toProperties().apply {
                put("id", id)
                put("video_id", videoID)
            }
        }

        companion object {
            fun create(
                userLoggedInState: LoginState,
                collectionItem: CollectionItem?
            ): VideoPlayLiveEvent {
                // video_id is filled from the item name, and both keys are dropped when
                // collectionItem is null.
                return VideoPlayLiveEvent(
                    userAuthState = userLoggedInState,
                    id = collectionItem?.id,
                    videoID = collectionItem?.getName()
                )
            }
        }
    }
}
