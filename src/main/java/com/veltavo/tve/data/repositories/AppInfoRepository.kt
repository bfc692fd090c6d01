package com.veltavo.tve.data.repositories

import android.content.Context
import android.content.SharedPreferences

/**
 * The app info JSON that the legacy app stored (its links include the network-authorization
 * URL that legacy sign-in migration reads).
 */
class AppInfoRepository(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(APP_INFO_SHARED_PREFERENCES, Context.MODE_PRIVATE)

    fun getAppInfoJson(): String? = preferences.getString(APP_INFO_JSON, null)

    companion object {
        private const val APP_INFO_SHARED_PREFERENCES = "app_info"
        private const val APP_INFO_JSON = "app_info_json"
    }
}
