package com.veltavo.luna.presentation

import android.webkit.JavascriptInterface
import timber.log.Timber

/**
 * JavaScript calls these methods on a WebView background thread, not the main thread. The hint
 * argument is ignored.
 */
class JsBridge(val handler: TokenEventHandler) {

    @JavascriptInterface
    fun onSetTokenRequired(hint: String) {
        Timber.a("onSetTokenRequired")
        handler.onSetTokenRequired()
    }

    @JavascriptInterface
    fun completedWithSuccess(token: String) {
        Timber.a("completedWithSuccess")
        handler.onTokenReceived(token)
    }

    @JavascriptInterface
    fun completedWithError(errorType: String) {
        Timber.a("completedWithError")
        handler.onError(errorType)
    }

    @JavascriptInterface
    fun onRedirect(linkId: String) {
        Timber.a("onRedirect $linkId")
        handler.onRedirect(linkId)
    }
}
