/*
 * Reads and writes the app language as a string under one key; getAppLanguage passes an empty
 * string as the default when none is stored.
 */
package com.veltavo.luna.data.language

import com.veltavo.luna.data.LunaPersistentStore

class AppLanguageStore(private val lunaPersistentStore: LunaPersistentStore) {

    fun getAppLanguage() =
        lunaPersistentStore.getString(APP_LANGUAGE_KEY, "")

    fun setAppLanguage(language: String) {
        lunaPersistentStore.putString(APP_LANGUAGE_KEY, language)
    }

    companion object {
        private const val APP_LANGUAGE_KEY = "appLanguageKey"
    }
}
