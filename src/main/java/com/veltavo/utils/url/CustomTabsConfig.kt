/*
 * Copies a UrlOpenerConfig onto a Custom Tabs builder: the title flag always, and the default
 * share item only when it is enabled.
 */
package com.veltavo.utils.url

import android.content.Context
import androidx.browser.customtabs.CustomTabsIntent
import com.veltavo.utils.ColorUtils

internal fun CustomTabsIntent.Builder.applyConfig(context: Context, config: UrlOpenerConfig): CustomTabsIntent.Builder =
    this.setShowTitle(config.externalPageShowTitle)
        .also { if (config.externalPageShowShareMenu) it.addDefaultShareMenuItem() }
        .also { builder ->
            ColorUtils.resolveColor(context, config.externalPageToolbarColor)?.let { builder.setToolbarColor(it) }
        }
        .also { builder ->
            ColorUtils.resolveColor(context, config.externalPageNavigationBarColor)?.let { builder.setNavigationBarColor(it) }
        }
