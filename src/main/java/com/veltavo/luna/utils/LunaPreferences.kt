/*
 * Gives access to the app's private SharedPreferences file named by PREF_NAME, requesting it from
 * the context on each read of preferences.
 */
package com.veltavo.luna.utils

import android.content.Context
import android.content.SharedPreferences

class LunaPreferences(private val context: Context) {

    val preferences: SharedPreferences
        get() {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        }

    companion object {
        private const val PREF_NAME = "lunaAndroid"
    }
}
