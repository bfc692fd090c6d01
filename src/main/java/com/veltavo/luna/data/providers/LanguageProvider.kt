package com.veltavo.luna.data.providers

import java.util.Locale

/**
 * The locales the language sync compares: the one the app runs in and the device's own.
 */
interface LanguageProvider {
    fun getAppLocale(): Locale

    fun getSystemLocale(): Locale
}
