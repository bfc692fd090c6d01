/*
 * Holds a "profile" resource and builds profile request bodies. newInstance fills four fields of a
 * plain object. toJsonObject writes the JSON:API document by hand with Gson, shaped as
 * {"data":{"type":"profile","id":…,"attributes":{…}}}.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Sonic resource "profile": one profile of the user's account.
 */
@Type("profile")
class SProfile {
    @Id
    var id: String? = null
    var gender: String? = null
    var birthYear: Int? = null
    var languages: List<String>? = null
    var profileName: String? = null
    var avatarName: String? = null
    var ageRestricted: Boolean? = null

    companion object {
        /**
         * Sets only id, gender, birthYear and languages; profileName, avatarName and ageRestricted
         * stay null.
         */
        @JvmStatic
        fun newInstance(id: String?, gender: String?, birthYear: Int?, languages: List<String>?) =
            SProfile().apply {
                this.id = id
                this.gender = gender
                this.birthYear = birthYear
                this.languages = languages
            }

        /**
         * The JSON:API document of a profile PATCH; only the attributes that are set are sent.
         */
        @JvmStatic
        fun toJsonObject(
            id: String?,
            gender: String?,
            birthYear: Int?,
            languages: List<String>?,
            profileName: String?,
            avatarName: String?,
            ageRestricted: Boolean?
        ): JsonObject {
            // Each attribute is added only when it is non-null. For example, gender "f" with all
            // else null yields attributes {"gender":"f"}. A null therefore means the attribute is
            // left out, not cleared.
            val attributes = JsonObject().apply {
                gender?.let { addProperty("gender", it) }
                birthYear?.let { addProperty("birthYear", it) }
                // Copies the list into a JsonArray in the same order. An empty list still sends
                // "languages": [].
                languages?.let { list -> add("languages", JsonArray().apply { list.forEach { add(it) } }) }
                profileName?.let { addProperty("profileName", it) }
                avatarName?.let { addProperty("avatarName", it) }
                ageRestricted?.let { addProperty("ageRestricted", it) }
            }
            val data = JsonObject().apply {
                addProperty("type", "profile")
                // A null id omits the key instead of writing a JSON null.
                id?.let { addProperty("id", it) }
                add("attributes", attributes)
            }
            // Wraps data in the top-level object that a JSON:API document requires.
            return JsonObject().apply { add("data", data) }
        }
    }
}
