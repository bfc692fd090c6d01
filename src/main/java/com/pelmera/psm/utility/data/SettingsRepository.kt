/*
 * Wraps one private SharedPreferences file. With a null context, reads return null and writes are
 * dropped. putString uses apply, so the write reaches disk asynchronously.
 */
package com.pelmera.psm.utility.data

import android.content.Context

/**
 * The SDK's stored settings (ids, location, privacy string).
 */
class SettingsRepository(context: Context?) {
    private val preferences = context?.getSharedPreferences("psm_settings", Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences?.getString(key, null)

    fun putString(key: String, value: String) {
        preferences?.edit()?.putString(key, value)?.apply()
    }
}
