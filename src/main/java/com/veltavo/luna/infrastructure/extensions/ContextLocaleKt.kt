/*
 * Returns the first locale of the context's configuration, or null when that locale list is empty.
 */
package com.veltavo.luna.infrastructure.extensions

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.util.Locale

internal fun Context.getPrimaryLocale(): Locale? {
    val appLocales = ConfigurationCompat.getLocales(resources.configuration)
    return if (appLocales.size() > 0) {
        appLocales.get(0)
    } else {
        null
    }
}
