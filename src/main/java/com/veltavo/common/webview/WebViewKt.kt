package com.veltavo.common.webview

import android.webkit.WebView

/** Shows the given HTML in the web view, UTF-8 encoded, with no base URL. */
fun loadWebViewData(webView: WebView, data: String) {
    webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
}
