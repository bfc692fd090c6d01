/*
 * Persists a single session id in a private preferences file. Writes use apply, so a read right
 * after saving sees the new value from memory.
 */
package com.veltavo.adtech.core.services

import android.content.Context
import android.content.SharedPreferences

class SessionPreferences(context: Context) : PreferencesProvider, SessionStore {

    override val preferences: SharedPreferences =
        context.getSharedPreferences(PREFS_COLLECTION_KEY, Context.MODE_PRIVATE)

    override fun saveSessionId(sessionId: String?) {
        with(preferences.edit()) {
            // A null id removes the key instead of storing null, so getSessionId then returns
            // null.
            sessionId?.let { putString(SESSION_ID, sessionId) }
                ?: remove(SESSION_ID)
            apply()
        }
    }

    override fun getSessionId(): String? = preferences.getString(SESSION_ID, null)

    internal companion object {
        const val PREFS_COLLECTION_KEY = "com.veltavo.adtech.core"
        const val SESSION_ID = "com.veltavo.adtech.sessionId"
    }
}
