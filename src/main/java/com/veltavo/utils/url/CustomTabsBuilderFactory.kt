/*
 * Creates a new Custom Tabs intent builder on every call.
 */
package com.veltavo.utils.url

import androidx.browser.customtabs.CustomTabsIntent

class CustomTabsBuilderFactory {
    fun newBuilder(): CustomTabsIntent.Builder {
        return CustomTabsIntent.Builder()
    }
}
