package com.veltavo.utils.url.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.veltavo.utils.url.UrlOpenerConfig

/**
 * Builds the intent that starts a web view activity on the given url.
 */
class WebViewIntent {
    fun createIntent(context: Context, target: Class<out Activity>, url: String, config: UrlOpenerConfig): Intent =
        Intent(context, target)
            .putExtra(EXTRA_URL, url)
            .putExtra(EXTRA_CONFIG, config)

    companion object {
        const val EXTRA_URL = "com.veltavo.utils.url.webview.URL"
        const val EXTRA_CONFIG = "com.veltavo.utils.url.webview.CONFIG"
    }
}
