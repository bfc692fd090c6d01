/*
 * Caches PlayerUserAttributes per profile in LunaPersistentStore under a key built from the
 * profile id. Saving hands the object to putObject, loading reads the stored string back and
 * parses it with Gson, and deleting removes the key.
 */
package com.veltavo.luna.data.player

import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.data.models.PlayerUserAttributes
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.Instrumented

@Instrumented
class PlayerAttributesCache(
    private val lunaPersistentStore: LunaPersistentStore
) {

    fun loadAttributes(profileId: String): PlayerUserAttributes? {
        val preferencesJson =
            lunaPersistentStore.getString(cacheKey(profileId), "")
        // An empty string, which is also the default for a missing key, gives null without any
        // parsing.
        return if (preferencesJson.isNotEmpty()) {
            Gson().fromJson(
                preferencesJson,
                object : TypeToken<PlayerUserAttributes>() {}.type
            )
        } else {
            null
        }
    }

    fun saveAttributes(attributes: PlayerUserAttributes, profileId: String) {
        lunaPersistentStore.putObject(cacheKey(profileId), attributes)
    }

    fun deleteAttributes(profileId: String) {
        lunaPersistentStore.remove(cacheKey(profileId))
    }

    /**
     * Profile "p1" maps to PLAYER_USER_ATTRIBUTES_p1; an empty id gives just the prefix.
     */
    private fun cacheKey(profileId: String) = "PLAYER_USER_ATTRIBUTES_$profileId"
}
