/*
 * Starts the in-app web view activity for a URL, picking the TV activity when the calling activity
 * is in TV UI mode, and passes the config on through WebViewIntent.
 */
package com.veltavo.utils.url.webview

import android.app.Activity
import com.veltavo.common.isTvUiMode
import com.veltavo.utils.url.UrlOpenerConfig

class WebViewStarter(
    private val config: UrlOpenerConfig,
    private val webViewIntent: WebViewIntent
) {

    fun start(activity: Activity, url: String) {
        val target = when (activity.isTvUiMode) {
            true -> WebViewActivityTv::class.java
            false -> WebViewActivity::class.java
        }
        activity.startActivity(webViewIntent.createIntent(activity, target, url, config))
    }

    companion object {
        fun create(config: UrlOpenerConfig): WebViewStarter = WebViewStarter(config, WebViewIntent())
    }
}
