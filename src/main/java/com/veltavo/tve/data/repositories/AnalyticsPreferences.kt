/*
 * Persists a single analytics client id in a private shared-preferences file.
 */
package com.veltavo.tve.data.repositories

import android.content.Context
import android.content.SharedPreferences

class AnalyticsPreferences(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences(
        EVENTS_SHARED_PREFERENCES,
        Context.MODE_PRIVATE
    )

    /**
     * Reads back an empty string rather than null when nothing is stored. Writes use apply, so
     * they reach disk asynchronously.
     */
    var clientId: String?
        get() = preferences.getString(EVENTS_CLIENT_ID, "")
        set(value) = preferences.edit().putString(EVENTS_CLIENT_ID, value).apply()

    companion object {
        private const val EVENTS_SHARED_PREFERENCES = "ANALYTIC_EVENTS"
        private const val EVENTS_CLIENT_ID = "EVENTS_CLIENT_ID"
    }
}
