/*
 * Wraps SharedPreferences with typed put and get helpers and pairs it with a
 * PreferenceChangeObserver whose stream observeKey exposes. startListening registers that observer
 * and close unregisters it, so observed streams only emit between those calls.
 */
package com.veltavo.luna.data

import android.content.SharedPreferences
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import io.reactivex.Observable

@Instrumented
class LunaPersistentStore(
    private val sharedPreferences: SharedPreferences,
    private val sharedPreferencesListener: PreferenceChangeObserver
) {

    fun close() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPreferencesListener)
        // Commits an empty edit synchronously, blocking the calling thread until that write
        // finishes.
        sharedPreferences.edit().commit()
    }

    fun putString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, default: String): String {
        // Never returns null: a null from SharedPreferences becomes an empty string.
        return sharedPreferences.getString(key, default) ?: ""
    }

    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, def)
    }

    fun putStringSet(key: String, value: Set<String>) {
        sharedPreferences.edit().putStringSet(key, value).apply()
    }

    /**
     * TYPE is unchecked; a mismatch with the stored value's type only fails when an emitted item
     * is used.
     */
    fun <TYPE> observeKey(key: String): Observable<TYPE> =
        sharedPreferencesListener.observeKeyChanges(key)

    fun <T> putObject(key: String, value: T) {
        // Serialises the value to JSON with a fresh Gson through the instrumentation wrapper and
        // stores it as a plain string.
        putString(key, GsonInstrumentation.toJson(Gson(), value))
    }

    fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    fun startListening() {
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferencesListener)
    }
}
