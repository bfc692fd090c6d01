/*
 * Keeps the PPID in the provider's SharedPreferences under one fixed key. Saving null removes the
 * key. Reading returns null when the key is missing or when it holds a non-string value.
 */
package com.veltavo.adtech.googlepal.adapter

import android.content.SharedPreferences
import com.veltavo.adtech.core.services.PreferencesProvider

class SharedPreferencesPpidRepository(
    sharedPreferencesStorageProvider: PreferencesProvider
) : PpidRepository {
    private val preferences: SharedPreferences = sharedPreferencesStorageProvider.preferences

    override fun savePpid(ppid: String?) {
        val editor = preferences.edit()
        if (ppid != null) {
            editor.putString(PPID_KEY, ppid)
        } else {
            editor.remove(PPID_KEY)
        }
        // apply writes to disk asynchronously, so a failed write is not reported to the caller.
        editor.apply()
    }

    override fun getPpid(): String? {
        return try {
            preferences.getString(PPID_KEY, null)
        } catch (e: ClassCastException) {
            null
        }
    }

    companion object {
        const val PPID_KEY = "com.veltavo.adtech.googlepal.ppid"
    }
}
