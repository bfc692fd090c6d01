/*
 * Keeps a Nielsen session id with its last-used time, and a first-party id with its creation time,
 * as four keys in one SharedPreferences instance. Each getter rebuilds its value from a pair of
 * keys. It returns null unless both halves are present with the expected type. saveSession and
 * setFirstPartyId write both keys of a pair in a single edit. setLastUsedMillis writes only the
 * time, so it changes what session returns only once a session id has been saved.
 */
package com.veltavo.adtech.nielsen.dcr.sessionstorage

import android.content.SharedPreferences
import androidx.core.content.edit
import com.veltavo.adtech.core.services.PreferencesProvider
import com.veltavo.adtech.nielsen.dcr.module.NielsenFirstPartyId
import com.veltavo.adtech.nielsen.dcr.module.NielsenSession
import com.veltavo.adtech.nielsen.dcr.module.NielsenSessionStore

internal class SharedPreferencesSessionStorage(
    sharedPreferencesStorageProvider: PreferencesProvider
) : NielsenSessionStore {
    /**
     * Read once at construction; every getter and setter below works on this same instance.
     */
    private val preferences: SharedPreferences = sharedPreferencesStorageProvider.preferences

    override val firstPartyId: NielsenFirstPartyId?
        get() {
            // A value stored under this key with another type raises ClassCastException, which is
            // treated the same as an absent key.
            val id = try {
                preferences.getString(SHARED_PREF_FPID_KEY, null)
            } catch (exception: ClassCastException) {
                // This might happen if the value for SHARED_PREF_FPID_KEY was stored
                // with a different type
                null
            }
            val created = try {
                preferences.getLong(SHARED_PREF_FPCRTM_KEY, -1L)
            } catch (exception: ClassCastException) {
                // This might happen if the value for SHARED_PREF_FPCRTM_KEY was stored
                // with a different type
                -1L
            }
            // Both halves are required, so an id with no creation time gives null rather than a
            // partial object; a stored creation time of exactly -1 also reads as missing.
            return if (id == null || created == -1L) null else NielsenFirstPartyId(
                id = id,
                created = created,
            )
        }

    override val session: NielsenSession?
        get() {
            val sessionId = try {
                preferences.getString(SHARED_PREF_SESSION_KEY, null)
            } catch (exception: ClassCastException) {
                // This might happen if the value for SHARED_PREF_SESSION_KEY was stored
                // with a different type
                null
            }
            val lastUsed = try {
                preferences.getLong(SHARED_PREF_LAST_USED_KEY, -1L)
            } catch (exception: ClassCastException) {
                // This might happen if the value for SHARED_PREF_LAST_USED_KEY was stored
                // with a different type
                -1L
            }
            // For example, a saved id "abc" with no last-used time gives null, and a last-used
            // time with no session id gives null too.
            return if (sessionId == null || lastUsed == -1L) null else NielsenSession(
                sessionId = sessionId,
                lastUsedTimeMillis = lastUsed
            )
        }

    /**
     * The core-ktx edit block applies its changes asynchronously by default, and both keys are
     * written in one batch.
     */
    override fun saveSession(session: NielsenSession) = preferences.edit {
        putString(SHARED_PREF_SESSION_KEY, session.sessionId)
        putLong(SHARED_PREF_LAST_USED_KEY, session.lastUsedTimeMillis)
    }

    /**
     * Leaves the session id untouched, so only the pair's timestamp advances.
     */
    override fun setLastUsedMillis(lastUsedMillis: Long) = preferences.edit {
        putLong(SHARED_PREF_LAST_USED_KEY, lastUsedMillis)
    }

    override fun setFirstPartyId(firstPartyId: NielsenFirstPartyId) = preferences.edit {
        putString(SHARED_PREF_FPID_KEY, firstPartyId.id)
        putLong(SHARED_PREF_FPCRTM_KEY, firstPartyId.created)
    }

    /**
     * These key strings identify data already on disk, so renaming any of them leaves earlier
     * stored values unread.
     */
    private companion object {
        const val SHARED_PREF_SESSION_KEY = "com.veltavo.adtech.nielsen.sessionid"
        const val SHARED_PREF_LAST_USED_KEY = "com.veltavo.adtech.nielsen.lastused"
        const val SHARED_PREF_FPID_KEY = "com.veltavo.adtech.nielsen.fpid"
        const val SHARED_PREF_FPCRTM_KEY = "com.veltavo.adtech.nielsen.fpcrtm"
    }
}
