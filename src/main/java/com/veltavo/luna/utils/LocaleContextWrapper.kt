/*
 * Produces a Context whose configuration uses the app's target language. The target is
 * Luna.overrideLocalLanguage unless it is Language.NONE, in which case it is the language
 * persisted in AppLanguageStore. The target and the context's primary locale are compared as
 * lowercase, hyphenated tags. Only when they differ and the target is non-empty does localize
 * change the default Locale and the configuration's locale and layout direction, then return a new
 * configuration context. The SDK version comes from an injectable function that selects the pre-N
 * path.
 */
package com.veltavo.luna.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.veltavo.luna.Luna
import com.veltavo.luna.data.language.AppLanguageStore
import com.veltavo.luna.infrastructure.extensions.getPrimaryLocale
import com.veltavo.luna.models.Language
import timber.log.Timber
import java.util.Locale

/**
 * LocaleContextWrapper replaces the locale in context
 * with the override language or the persisted app language
 */
class LocaleContextWrapper(
    private val languagePersistentDataSource: AppLanguageStore,
    private val sdkVersion: () -> Int = { Build.VERSION.SDK_INT },
) {
    /**
     * Localize the context to the current app language.
     */
    fun localize(context: Context): Context {
        Timber.d("override Language set overrideLocalLanguage = ${Luna.overrideLocalLanguage}")
        val targetLocale = when (Luna.overrideLocalLanguage == Language.NONE) {
            // The persisted value is normalized here, while the override code is used as given and
            // only normalized in the comparison below.
            true -> languagePersistentDataSource.getAppLanguage().normalizeLanguageTag()
            else -> Luna.overrideLocalLanguage.code
        }
        // A missing primary locale becomes an empty string, so any non-empty target will differ
        // from it.
        val currentLocale = context.getPrimaryLocale()?.toLanguageTag().normalizeLanguageTag()

        Timber.d("localize context? Current language: {$currentLocale}. Target language: {$targetLocale}")

        // For example, a target of "en_US" normalizes to "en-us". A context tag of "en-US" also
        // normalizes to "en-us", so the original context is returned unchanged.
        return if (targetLocale.isNotEmpty() && targetLocale.normalizeLanguageTag() != currentLocale) {
            val newLocale = Locale.forLanguageTag(targetLocale)
            // Changes the process-wide default Locale as well, which affects Locale-dependent code
            // beyond this context.
            Locale.setDefault(newLocale)
            val configuration = context.resources.configuration
            if (sdkVersion() >= Build.VERSION_CODES.N) {
                setConfigurationLocale(configuration, newLocale)
            } else {
                setConfigurationLocaleLegacy(configuration, newLocale)
            }
            // Keeps right-to-left languages laid out in the correct direction.
            configuration.setLayoutDirection(newLocale)
            context.createConfigurationContext(configuration).also {
                Timber.d("Context was localized. New locale: ${it.getPrimaryLocale()}")
            }
        } else {
            Timber.d("Context was not localized. current locale: ${context.getPrimaryLocale()}")
            context
        }
    }

    // Normalize language tags to lowercase with hyphens for comparisons.
    private fun String?.normalizeLanguageTag(): String = orEmpty().lowercase().replace("_", "-")

    private fun setConfigurationLocale(configuration: Configuration, locale: Locale) {
        configuration.setLocale(locale)
    }

    @Suppress("DEPRECATION")
    private fun setConfigurationLocaleLegacy(configuration: Configuration, locale: Locale) {
        configuration.locale = locale
    }
}
