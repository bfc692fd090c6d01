/*
 * Opens an external URL in a Custom Tab styled from UrlOpenerConfig, and can fall back to an
 * in-app web view through WebViewStarter. openUrl builds and launches the tab, then checks which
 * activities handle the tab's intent. If no activity can handle the launch, the web view is
 * started instead. Any other exception is returned as a Failure rather than thrown.
 */
package com.veltavo.utils.url

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import com.veltavo.utils.url.webview.WebViewStarter
import com.veltavo.videoplayer.common.utils.url.ExternalUrlOpener
import com.veltavo.videoplayer.common.utils.url.UrlOpenResult

class UrlOpener(
    private val config: UrlOpenerConfig,
    private val factory: CustomTabsBuilderFactory,
    private val webViewStarter: WebViewStarter
) : ExternalUrlOpener {

    override fun openUrl(url: String, fromActivity: Activity): UrlOpenResult {
        return factory.newBuilder().applyConfig(fromActivity, config).build().run {
            try {
                launchUrl(fromActivity, Uri.parse(url))
                // This runs only after launchUrl has returned without throwing, so it may start
                // the web view in addition to that launch.
                openInSingleBrowser(fromActivity, url, intent)
                UrlOpenResult.Success
            } catch (e: ActivityNotFoundException) {
                webViewStarter.start(fromActivity, url)
                UrlOpenResult.Success
            } catch (e: Exception) {
                // This also catches exceptions from the handler query in openInSingleBrowser.
                UrlOpenResult.Failure(e)
            }
        }
    }

    private fun hasSingleResult(list: List<ResolveInfo>) = list.size == 1
    /**
     * A null activityInfo or package name never matches either name, so such an entry is not
     * treated as a stub.
     */
    private fun isTvIntentStub(info: ResolveInfo) = with(info.activityInfo?.packageName) {
        this == "com.google.android.tv.frameworkpackagestubs" || this == "com.amazon.tv.intentsupport"
    }

    // Falls back to the web view when the only handler of the intent is a TV intent stub
    private fun openInSingleBrowser(
        sourceActivity: Activity,
        urlToOpen: String,
        openIntent: Intent
    ) {
        // Zero handlers, several handlers or a single non-stub handler all leave the launched tab
        // as it is.
        val browsers = sourceActivity.packageManager.queryIntentActivities(openIntent, 0)
        if (hasSingleResult(browsers) && isTvIntentStub(browsers.first())) {
            webViewStarter.start(sourceActivity, urlToOpen)
        }
    }

    companion object {
        fun create(config: UrlOpenerConfig): UrlOpener = UrlOpener(
            config,
            CustomTabsBuilderFactory(),
            WebViewStarter.create(config)
        )
    }
}
