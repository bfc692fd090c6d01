/*
 * Keeps splash-screen launch flags and a user token in a private shared-preferences file, each
 * under its own constant key. Every write goes through apply, so it is committed asynchronously,
 * while a read right after still sees the new value in memory. Renaming a key constant orphans
 * values already stored on devices.
 */
package com.veltavo.tve.data.repositories

import android.content.Context
import android.content.SharedPreferences

class SplashScreenPreferences(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(SPLASH_SCREEN_SHARED_PREFERENCES, Context.MODE_PRIVATE)

    fun setSsoForceRefreshOnUpgradeDone(value: Boolean) {
        preferences.edit().putBoolean(SSO_FORCE_REFRESH_ON_UPGRADE_DONE, value).apply()
    }

    /**
     * getString returns the empty default when the key is absent, so the cast to String holds for
     * every value this setter can store.
     */
    var userToken: String
        get() = preferences.getString(SPLASH_SCREEN_USER_TOKEN, "") as String
        set(value) = preferences.edit().putString(SPLASH_SCREEN_USER_TOKEN, value).apply()

    /**
     * These four flags read true until something writes them, so a fresh install sees each one as
     * set.
     */
    var isAppLaunch: Boolean
        get() = preferences.getBoolean(SPLASH_SCREEN_APP_LAUNCH, true)
        set(value) = preferences.edit().putBoolean(SPLASH_SCREEN_APP_LAUNCH, value).apply()

    var isAppFirstLaunch: Boolean
        get() = preferences.getBoolean(SPLASH_SCREEN_APP_FIRST_LAUNCH, true)
        set(value) = preferences.edit().putBoolean(SPLASH_SCREEN_APP_FIRST_LAUNCH, value).apply()

    var isAuthMigration: Boolean
        get() = preferences.getBoolean(SPLASH_SCREEN_AUTH_MIGRATION, true)
        set(value) = preferences.edit().putBoolean(SPLASH_SCREEN_AUTH_MIGRATION, value).apply()

    var isBranchioEnabled: Boolean
        get() = preferences.getBoolean(SPLASH_SCREEN_BRANCHIO_ENABLED, true)
        set(value) = preferences.edit().putBoolean(SPLASH_SCREEN_BRANCHIO_ENABLED, value).apply()

    /**
     * Unlike the flags above, this one defaults to false.
     */
    var isCarouselAutoRotate: Boolean
        get() = preferences.getBoolean(SPLASH_SCREEN_CAROUSEL_AUTO_ROTATE, false)
        set(value) = preferences.edit().putBoolean(SPLASH_SCREEN_CAROUSEL_AUTO_ROTATE, value).apply()

    companion object {
        private const val SPLASH_SCREEN_SHARED_PREFERENCES = "SPLASH_SCREEN"
        private const val SPLASH_SCREEN_USER_TOKEN = "SPLASH_SCREEN_USER_TOKEN"
        private const val SPLASH_SCREEN_APP_LAUNCH = "SPLASH_SCREEN_APP_LAUNCH"
        private const val SPLASH_SCREEN_APP_FIRST_LAUNCH = "SPLASH_SCREEN_APP_FIRST_LAUNCH"
        private const val SPLASH_SCREEN_AUTH_MIGRATION = "SPLASH_SCREEN_AUTH_MIGRATION"
        private const val SPLASH_SCREEN_BRANCHIO_ENABLED = "SPLASH_SCREEN_BRANCHIO_ENABLED"
        private const val SPLASH_SCREEN_CAROUSEL_AUTO_ROTATE = "SPLASH_SCREEN_CAROUSEL_AUTO_ROTATE"
        private const val SSO_FORCE_REFRESH_ON_UPGRADE_DONE = "SSO_FORCE_REFRESH_ON_UPGRADE_DONE"
    }
}
