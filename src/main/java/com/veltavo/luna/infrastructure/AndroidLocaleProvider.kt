package com.veltavo.luna.infrastructure

import android.content.Context
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.veltavo.luna.data.providers.LanguageProvider
import java.util.Locale

/**
 * An implementation of the [LanguageProvider] for Android devices.
 * @param context An instance of [Context] used to find the primary locale.
 */
class AndroidLocaleProvider(
    private val context: Context
) : LanguageProvider {

    /**
     * Returns the first locale of the app configuration, or the default locale if there is none.
     */
    override fun getAppLocale(): Locale {
        val appsLocales = ConfigurationCompat.getLocales(context.resources.configuration)
        // An empty app locale list, or a null first entry, falls back to the JVM default locale so
        // callers never receive null.
        return if (appsLocales.isEmpty) {
            Locale.getDefault()
        } else {
            appsLocales[0] ?: Locale.getDefault()
        }
    }

    /**
     * Reads the device-wide configuration from Resources.getSystem(), which can differ from the
     * app locale when the app overrides its configuration.
     */
    override fun getSystemLocale(): Locale {
        val SystemLocales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        return if (SystemLocales.isEmpty) {
            Locale.getDefault()
        } else {
            SystemLocales[0] ?: Locale.getDefault()
        }
    }
}
