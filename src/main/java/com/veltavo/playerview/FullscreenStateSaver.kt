/*
 * Keeps one fullscreen orientation in private SharedPreferences. Reading it with
 * restoreOrientation also deletes it, so each saved value can be used only once.
 */
package com.veltavo.playerview

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import androidx.core.content.edit

class FullscreenStateSaver(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences(
        FULLSCREEN_STATE_SAVER_PREF,
        Context.MODE_PRIVATE
    )

    fun restoreOrientation(): Int {
        // If nothing is stored, this falls back to SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        val savedOrientation = preferences.getInt(
            FULLSCREEN_SAVED_ORIENTATION,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        )
        preferences.edit { remove(FULLSCREEN_SAVED_ORIENTATION) }
        return savedOrientation
    }

    fun saveOrientation(lastOrientation: Int) {
        // The edit extension applies by default, so the write finishes in the background.
        preferences.edit { putInt(FULLSCREEN_SAVED_ORIENTATION, lastOrientation) }
    }

    fun hasSavedOrientation() = preferences.contains(FULLSCREEN_SAVED_ORIENTATION)

    companion object {

        private const val FULLSCREEN_STATE_SAVER_PREF = "FULLSCREEN_STATE_SAVER_PREF"
        private const val FULLSCREEN_SAVED_ORIENTATION = "FULLSCREEN_SAVED_ORIENTATION"
    }
}
