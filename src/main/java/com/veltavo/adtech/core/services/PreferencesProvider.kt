/*
 * Supplies a SharedPreferences instance to code that needs direct access to stored settings.
 */
package com.veltavo.adtech.core.services

import android.content.SharedPreferences

interface PreferencesProvider {
    val preferences: SharedPreferences
}
