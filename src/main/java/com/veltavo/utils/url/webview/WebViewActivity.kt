package com.veltavo.utils.url.webview

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * In-app page for a url no browser can open: a full-screen web view on the intent's url.
 */
open class WebViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        intent.getStringExtra(WebViewIntent.EXTRA_URL)?.let { webView.loadUrl(it) } ?: finish()
    }
}
