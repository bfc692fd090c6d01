package com.veltavo.luna.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Creates luna's SharedPreferences (the "lunaAndroid" file of LunaPreferences).
 */
class SharedPreferencesFactory(private val context: Context) {
    fun create(): SharedPreferences = LunaPreferences(context).preferences
}
